/*
 * Shows the route and app preferences as a list of toggles and values, and saves them when the
 * user leaves. The constructor fills each row from the current settings. onIndexChanged flips the
 * chosen row, or opens a state picker whose answer comes back through onResult. onBack turns the
 * shown text and check marks back into settings values, saves them and returns to the previous
 * screen, so nothing is written until then.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

import unnamed.ServerConfig;

final class SettingsScreen extends OptionsCanvas
{
	private NameValuePair drivingMode;
	private NameValuePair routeMode;
	private NameValuePair tollsMode;
	private NameValuePair ferriesMode;
	private NameValuePair defaultState;
	private NameValuePair versionItem;
	private NameValuePair serverNameItem;
	private NameValuePair serverKeyItem;
	private CheckItem alwaysAskCheck;
	private CheckItem confirmDeletesCheck;
	private CheckItem confirmExitCheck;
	private CheckItem autoUpdateCheck;

	private OptionListScreen stateDialog;

	private CompassSettings settings;
	private Displayable returnTo;

	SettingsScreen(Displayable aReturnTo,CompassSettings aSettings)
	{
		super(null, "Settings");
		returnTo = aReturnTo;
		settings = aSettings;

		TitleBanner mi = new TitleBanner("Settings");
		mi.setHeader(true);
		mainList.addItem(mi);

		// The four route rows read their start values from YappNav.yappSettings, while the check
		// rows and the default state read from the settings passed in.
		if(YappNav.yappSettings.getTravelMode()==0)
			drivingMode = new NameValuePair("Driving/walking:","Driving");
		else
			drivingMode = new NameValuePair("Driving/walking:","Walking");
		drivingMode.setSelected(true);
		mainList.addItem(drivingMode);
		
		if(YappNav.yappSettings.getRouteType()==0)
			routeMode = new NameValuePair("Fastest/Shortest:","Fastest");
		else
			routeMode = new NameValuePair("Fastest/Shortest:","Shortest");
		mainList.addItem(routeMode);

		if(YappNav.yappSettings.getTolls()==0)
			tollsMode = new NameValuePair("Tolls:","Yes,use");
		else
			tollsMode = new NameValuePair("Tolls:","No,don't use");
		mainList.addItem(tollsMode);

		if(YappNav.yappSettings.getFerries()==0)
			ferriesMode = new NameValuePair("Ferries:","Yes,use");
		else
			ferriesMode = new NameValuePair("Ferries:","No,don't use");
		mainList.addItem(ferriesMode);

		alwaysAskCheck = new CheckItem("Always ask for these");
		if(settings.isConfirmRouteOptions())
		{
			alwaysAskCheck.setChecked(true);
		}
		else
		{
			alwaysAskCheck.setChecked(false);
		}
		mainList.addItem(alwaysAskCheck);

		confirmDeletesCheck = new CheckItem("Confirm Deletes");
		if(settings.isConfirmDeletes())
			confirmDeletesCheck.setChecked(true);
		else
			confirmDeletesCheck.setChecked(false);
		mainList.addItem(confirmDeletesCheck);
		confirmExitCheck = new CheckItem("Confirm Exit App.");
		if(settings.isConfirmExit())
		{
			confirmExitCheck.setChecked(true);
		}
		else
		{
			confirmExitCheck.setChecked(false);
		}
		mainList.addItem(confirmExitCheck);
		defaultState = new NameValuePair("Default State:",settings.getDefaultState());
		mainList.addItem(defaultState);
		autoUpdateCheck = new CheckItem("Auto check updates");
		if(settings.isUpdateCheckEnabled())
		{
			autoUpdateCheck.setChecked(true);
		}
		else
		{
			autoUpdateCheck.setChecked(false);
		}
		mainList.addItem(autoUpdateCheck);

		versionItem = new NameValuePair(
			new StringBuffer().append("Version: ")
				.append(YappNav.appVersion).toString(),
			"");
		mainList.addItem(versionItem);

		// The server host rows appear only in the development running mode; neither they nor the
		// version row have a case in onIndexChanged.
		if(YappNav.getAppRunningMode()==YappNav.APP_MODE_DEV)
		{
			serverNameItem = new NameValuePair("",ServerConfig.getConfig().getDataHost());
			mainList.addItem(serverNameItem);
			serverKeyItem = new NameValuePair("",ServerConfig.getConfig().getWebHost());
			mainList.addItem(serverKeyItem);
		}

		updateMainVisible(1);
	}

	public void onIndexChanged(int index)
	{
		// Case numbers follow the order rows are added after the banner, from driving mode at 0 to
		// auto update at 8; any other index only repaints.
		switch(index)
		{
			case 0:	// mode
				// Values are compared with ==, so they match only when getValue returns the same
				// literal set in the constructor or a toggle; the label strings must stay
				// identical here, in the constructor and in onBack.
				if(drivingMode.getValue()=="Driving")
				{
					drivingMode.setValue("Walking");
				}
				else
				{
					drivingMode.setValue("Driving");
				}
				break;

			case 1:	// fastest
				if(routeMode.getValue()=="Fastest")
				{
					routeMode.setValue("Shortest");
				}
				else
				{
					routeMode.setValue("Fastest");
				}
				break;

			case 2:	// tolls
				if(tollsMode.getValue()=="Yes,use")
				{
					tollsMode.setValue("No,don't use");
				}
				else
				{
					tollsMode.setValue("Yes,use");
				}
				break;

			case 3: // ferries
				if(ferriesMode.getValue()=="Yes,use")
				{
					ferriesMode.setValue("No,don't use");
				}
				else
				{
					ferriesMode.setValue("Yes,use");
				}
				break;

			case 4:	// always ask
				if(alwaysAskCheck.isChecked())
				{
					alwaysAskCheck.setChecked(false);
				}
				else
				{
					alwaysAskCheck.setChecked(true);
				}
				break;

			case 5:	// confirm delete
				if(confirmDeletesCheck.isChecked())
				{
					confirmDeletesCheck.setChecked(false);
				}
				else
				{
					confirmDeletesCheck.setChecked(true);
				}
				break;

			case 6:	// confirm exit
				if(confirmExitCheck.isChecked())
				{
					confirmExitCheck.setChecked(false);
				}
				else
				{
					confirmExitCheck.setChecked(true);
				}
				break;

			case 7:	// state
				// The picker lists the state names from the server config; its answer arrives in
				// onResult, not here.
				stateDialog = new OptionListScreen(this,"Select State",
					"Please select state",ServerConfig.getConfig().getStateNames());
				YappNav.display.setCurrent(stateDialog);
				break;

			case 8:	// auto update
				if(autoUpdateCheck.isChecked())
				{
					autoUpdateCheck.setChecked(false);
				}
				else
				{
					autoUpdateCheck.setChecked(true);
				}
				break;
		}

		repaint();
	}

	public void onBack()
	{
		// Each text maps back to a number: Driving 0 and Walking 1, Fastest 0 and Shortest 1, and
		// Yes 0 and No 1 for tolls and ferries; text matching neither leaves that setting
		// unchanged.
		if(drivingMode.getValue()=="Driving")
		{
			settings.setTravelMode(0);
		}
		else if(drivingMode.getValue()=="Walking")
		{
			settings.setTravelMode(1);
		}

		if(routeMode.getValue()=="Fastest")
		{
			settings.setRouteType(0);
		}
		else if(routeMode.getValue()=="Shortest")
		{
			settings.setRouteType(1);
		}

		if(tollsMode.getValue()=="Yes,use")
		{
			settings.setTolls(0);
		}
		else if(tollsMode.getValue()=="No,don't use")
		{
			settings.setTolls(1);
		}

		if(ferriesMode.getValue()=="Yes,use")
		{
			settings.setFerries(0);
		}
		else if(ferriesMode.getValue()=="No,don't use")
		{
			settings.setFerries(1);
		}

		if(alwaysAskCheck.isChecked())
		{
			settings.setConfirmRouteOptions(true);
		}
		else
		{
			settings.setConfirmRouteOptions(false);
		}

		if(confirmDeletesCheck.isChecked())
		{
			settings.setConfirmDeletes(true);
		}
		else
		{
			settings.setConfirmDeletes(false);
		}

		if(confirmExitCheck.isChecked())
		{
			settings.setConfirmExit(true);
		}
		else
		{
			settings.setConfirmExit(false);
		}

		settings.setDefaultState(defaultState.getValue());

		if(autoUpdateCheck.isChecked())
		{
			settings.setUpdateCheckEnabled(true);
		}
		else
		{
			settings.setUpdateCheckEnabled(false);
		}

		// Every value is set before this call, so one save stores the whole screen.
		settings.save();
		if(returnTo!=null)
			YappNav.display.setCurrent(returnTo);
	}

	public void onResult(int result,Displayable dialog)
	{
		// Result 1 takes the picked state text and result 0 is a cancel; both come back to this
		// screen, and results from any other dialog are ignored.
		if(result==1 && dialog==stateDialog)
		{
			// take the chosen state
			defaultState.setValue(stateDialog.getSelectedText());
			repaint();
			YappNav.display.setCurrent(this);
		}
		else if(result==0 &&
			dialog==stateDialog)
		{
			// dialog cancelled
			YappNav.display.setCurrent(this);
		}
	}
}
