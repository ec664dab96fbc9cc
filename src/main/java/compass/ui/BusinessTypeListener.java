/*
 * Copies the text typed into a closed TextInputForm2 into the first criteria item of the owning
 * business search screen, unless the form was cancelled; other displayables are ignored.
 */
package compass.ui;

import javax.microedition.lcdui.Displayable;

final class BusinessTypeListener implements DisplayableListener
{
   private final BusinessSearchScreen owner;

   BusinessTypeListener(BusinessSearchScreen owner)
   {
      this.owner = owner;
   }

   public final void onClosed(Displayable d)
   {
      if (d instanceof TextInputForm2)
      {
         TextInputForm2 form = (TextInputForm2)d;
         if (!form.isCancelled())
         {
            BusinessSearchScreen.getCriteria(this.owner).setItemText(0, form.getText());
         }
      }
   }
}
