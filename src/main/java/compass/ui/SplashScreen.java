/*
 * Startup screen that shows the splash image stamped with the app name and version, initialises
 * the application, and then chooses between a first-run terms screen and device registration.
 * showStartScreen either presents the terms text or authenticates the device. The server's
 * pipe-separated reply arrives at onResponse, which chooses an error message, an activation or
 * subscription prompt, a promotion, or the voice download step. The initialized and firstRun flags
 * set in the constructor steer this start, and listener classes reach back in through the static
 * accessors at the end.
 */
package compass.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.DeviceId;
import unnamed.GraphicsUtil;
import unnamed.Icons;
import unnamed.CenteredImageItem;
import unnamed.ScrollableView;
import unnamed.ServerConfig;

public final class SplashScreen extends BaseScreen
  implements ServerResponseListener
{
  /**
   * Becomes false only when the constructor finds the record store that marks an earlier run.
   */
  private boolean firstRun = true;
  private boolean initialized = true;

  public SplashScreen() {
    Image screenSplash = Icons.getScreenSplash();

    int width = screenSplash.getWidth();
    int height = screenSplash.getHeight();

    // The splash is copied into a new mutable image of the same size, which can be drawn on,
    // before the name and version are added.
    Image splashScreen = Image.createImage(width, height);
    Graphics g = splashScreen.getGraphics();

    g.drawImage(screenSplash, 0, 0, 20);

    int yPad = 0;
    int lineWidth = 0;

    // Only a 240x320 splash places the text 100 pixels down within a 150-pixel line; other sizes
    // use offset 0 and width 0.
    if ((width == 240) && (height == 320)) {
      yPad = 100;
      lineWidth = 150;
    }

    GraphicsUtil.drawTextLine(g, Font.getFont(0, 0, 8), 0, yPad, screenSplash.getWidth(), lineWidth, YappNav.appName + " " + YappNav.appVersion, -1, -1, false, 2);

    ScrollableView view = getScrollView();
    view.addItem(new CenteredImageItem(view, splashScreen));
    try
    {
      YappNav.initApplication();
    }
    catch (Exception e) {
      this.initialized = false;
      showError(e.getMessage());
      return;
    }

    // The platform returns null when the suite has no record stores, which counts as a first run;
    // otherwise a store with the fixed name below marks a returning user.
    String[] stores = RecordStore.listRecordStores();
    if (stores == null) {
      this.firstRun = true;
      return;
    }

    int n = stores.length;
    for (int i = 0; i < n; i++)
      if (stores[i].compareTo("COMPASS_TC") == 0) {
        this.firstRun = false;
        break;
      }
  }

  final boolean isInitialized()
  {
    return this.initialized;
  }

  public final void showStartScreen()
  {
    YappNav.display.setCurrent(this);
    // A first run shows terms built from fixed paragraphs plus each licence line from the server
    // config, each followed by a blank line; a returning user goes straight to registration.
    if (this.firstRun) {
      StringBuffer text = new StringBuffer("TERMS AND CONDITIONS");
      text.append("\n\n");
      text.append(YappNav.appName + " version " + YappNav.appVersion);
      text.append("\n\n");
      text.append("Please read and agree to the terms and conditions.");
      text.append("\n\n");
      text.append("PLEASE REVIEW THE FOLLOWING LICENCE TERMS CAREFULLY BEFORE CLICKING ON THE 'I AGREE' OPTION.  BY CLICKING ON THE 'I AGREE' OPTION YOU INDICATE YOUR ACCEPTANCE OF SUCH TERMS AND CONDITIONS AND YOU AGREE TO BE BOUND BY THESE. IF YOU DO NOT AGREE TO ALL OF THESE TERMS AND CONDITIONS THEN PLEASE CLICK ON THE 'CANCEL' OPTION");
      text.append("\n\n");

      String[] lines = ServerConfig.getConfig().getLicenseTexts();
      int n = lines.length;
      for (int cnt = 0; cnt < n; cnt++) {
        text.append(lines[cnt]);
        text.append("\n\n");
      }

      ClearHistoryListener listener = new ClearHistoryListener(this);
      TermsForm terms = new TermsForm(this, listener, YappNav.appName, text.toString());
      YappNav.display.setCurrent(terms);
    }
    else {
      registerDevice();
    }
  }

  private void registerDevice() {
    // The server reply is delivered to onResponse, because this screen is passed as the listener.
    YappNav.yappServer.authenticate(this, YappNav.deviceInstance.getSubscriberNumber(), YappNav.deviceInstance.getImei(), YappNav.deviceInstance.getPlatform(), YappNav.appVersion);
  }

  public final void onResponse(int responseId, int requestId, String[] response)
  {
    // A second argument other than 1 is handled as a network failure; otherwise the first response
    // string is matched by its prefix.
    if (requestId == 1) {
      String data = response[0];

      if (data.startsWith("REG_VALID")) {
        // Takes pipe-separated fields 2, 3, 5 and 6 of the reply.
        String dev_id = UiUtils.splitPart(2, data, "|");
        String dev_key = UiUtils.splitPart(3, data, "|");
        String promo_type = UiUtils.splitPart(5, data, "|");
        String promo_data = UiUtils.splitPart(6, data, "|");

        // Each line stores a shared value and passes it on in one step: part 2 of dev_key, split
        // on '=', becomes voiceVersion, and part 2 of dev_id becomes dataVersion.
        YappNav.yappEngine.loadRoute(YappNav.voiceVersion = UiUtils.splitPart(2, dev_key, "="));
        YappNav.yappEngine.showMessage(YappNav.dataVersion = UiUtils.splitPart(2, dev_id, "="));

        // A TEXT promotion shows promo_data as a message, a URL promotion shows a notice and hands
        // promo_data to NamedActionListener, and with no known promotion the voice download step
        // follows directly.
        if (promo_type.equals("TEXT")) {
          OwnerCloseListener action = new OwnerCloseListener(this);
          MessageForm.show(this, action, YappNav.appName, promo_data);
        } else if (promo_type.equals("URL")) {
          NamedActionListener action = new NamedActionListener(this, promo_data);

          String text = "There is a message that will display in the web browser. When done, exit the browser to return to " + YappNav.appName;

          MessageForm.show(this, action, YappNav.appName, text);
        } else {
          promptVoiceDownload();
        }
      }
      else if ((data.startsWith("MSISDN_MISSING")) || (data.startsWith("PARAMETER_MISSING"))) {
        showError(data);
      }
      else if (data.startsWith("PROMOTION")) {
        // A NOT_REGISTERED status supplies the welcome text for the activation prompt, which uses
        // ActivationPromptListener.
        String status = UiUtils.splitPart(2, data, "|");

        String text = "";

        if (status.equals("NOT_REGISTERED")) {
          text = "Welcome to " + YappNav.appName + "\n\n" + "To continue, you must activate " + YappNav.appName + ".";
        }
        else
        {
          showError(data);
        }

        ActivationPromptListener listener = new ActivationPromptListener(this);
        ConfirmForm form = new ConfirmForm(this, listener, YappNav.appName, text, "Activate", "Exit");
        YappNav.display.setCurrent(form);
      }
      else if ((data.startsWith("WPI_ACCESS_CODE")) || (data.startsWith("ACCESS_CODE")))
      {
        // This branch must come before the plain WPI test, because a WPI_ACCESS_CODE reply also
        // starts with WPI and would otherwise get the subscription-only prompt.
        String status = UiUtils.splitPart(2, data, "|");

        StringBuffer promptText = new StringBuffer();

        if (status.equals("NOT_REGISTERED"))
          promptText.append("Welcome to " + YappNav.appName + "\n\n");
        else if (status.equals("REG_EXPIRED"))
          promptText.append(YappNav.appName + "\n\nYour subscription or Access Code has expired. ");
        else if (status.equals("REG_INVALID"))
          promptText.append(YappNav.appName + "\n\nYour subscription or Access Code is invalid. ");
        else
        {
          showError(data);
        }
        // The status chooses the opening sentence, and the same activation request ends every
        // prompt built here.
        promptText.append("To continue, you must activate " + YappNav.appName + " by subscription or Access Code.");

        ActivationRetryListener listener = new ActivationRetryListener(this);
        ConfirmForm form = new ConfirmForm(this, listener, YappNav.appName, promptText.toString(), "Activate", "Exit");
        YappNav.display.setCurrent(form);
      }
      else if (data.startsWith("WPI")) {
        // Same status handling as above, but this prompt offers only a subscription, and its
        // Subscribe button goes to SubscribeListener2.
        String status = UiUtils.splitPart(2, data, "|");

        StringBuffer promptText = new StringBuffer();

        if (status.equals("NOT_REGISTERED"))
          promptText.append("Welcome to " + YappNav.appName + "\n\n");
        else if (status.equals("REG_EXPIRED"))
          promptText.append(YappNav.appName + "\n\nYour subscription has expired. ");
        else if (status.equals("REG_INVALID"))
          promptText.append(YappNav.appName + "\n\nYour subscription is invalid. ");
        else
        {
          showError(data);
        }
        promptText.append("To continue, you must activate " + YappNav.appName + " by subscription.");

        SubscribeListener2 listener = new SubscribeListener2(this);
        ConfirmForm form = new ConfirmForm(this, listener, YappNav.appName, promptText.toString(), "Subscribe", "Exit");
        YappNav.display.setCurrent(form);
      }
      else if (data.startsWith("HANDSET_NOT_REGISTERED")) {
        // Names the platform reported by the device provider, so the user sees which handset model
        // is meant.
        String errorMessage = "Sorry, your handset is not supported yet. Handset Model: " + DeviceId.getProvider().getPlatform();
        showError(errorMessage);
      }
      else {
        showError(data);
      }

    }
    else
    {
      showError("Network Error. Please try later");
    }
  }

  final void promptVoiceDownload() {
    // State 1 skips the download and opens the main menu; state 2 asks for updated voice files,
    // and any other state asks for a first download.
    int voiceState = YappNav.yappEngine.getVoiceUpdateState();

    if (voiceState == 1) {
      new MainMenuForm().show();
    } else {
      StringBuffer downloadText = new StringBuffer();

      if (voiceState == 2) {
        downloadText.append("Welcome to ").append(YappNav.appName).append(".\n");
        downloadText.append("To give you the best experience Compass must download updated voice files. The download is free and takes 4-5 minutes.\n");
      }
      else
      {
        downloadText.append("Welcome to ").append(YappNav.appName).append(".\n");
        downloadText.append("To give you the best experience Compass must download voice files. The download is free and takes 4-5 minutes.\n");
      }

      // The message is shown over a progress screen, with RefreshListener on the message and
      // ReopenListener on the progress screen.
      ReopenListener listener = new ReopenListener(this);
      ProgressScreen progressForm = new ProgressScreen(this, listener, "Voice Downloading", "Downloading Voice...");
      RefreshListener refresher = new RefreshListener(this);
      MessageForm.show(progressForm, refresher, YappNav.appName, downloadText.toString());
    }
  }

  static void openUrl(String url)
  {
    try {
      // Exceptions from the platform request are ignored, so a URL that cannot be opened shows no
      // message.
      YappNav.midlet.platformRequest(url);
    }
    catch (Exception e)
    {
    }
  }

  private void showError(String errorMessage) {
    MessageForm.show(this, new ConfirmExitListener(this), YappNav.appName, errorMessage);
  }

  // Accessors used by the listener classes
  static void callRegisterDevice(SplashScreen splash) {
    // Lets listener classes start registration again, since registerDevice is private.
    splash.registerDevice();
  }

  static boolean isInitOk(SplashScreen splash) {
    return splash.initialized;
  }
}
