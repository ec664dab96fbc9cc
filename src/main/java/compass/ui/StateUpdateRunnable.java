package compass.ui;

import javax.microedition.lcdui.Displayable;

final class StateUpdateRunnable implements DisplayableListener
{
   private final BusinessSearchScreen owner;

   StateUpdateRunnable(BusinessSearchScreen owner)
   {
      this.owner = owner;
   }

   public final void onClosed(Displayable d)
   {
      if (d instanceof TextInputForm2)
      {
         TextInputForm2 form = (TextInputForm2)d;
         if (!form.isConfirmed())
         {
            final String enteredText = form.getText();
            Criteria criteria = BusinessSearchScreen.getCriteria(this.owner);
            criteria.setField(0, enteredText);
         }
      }
   }
}
