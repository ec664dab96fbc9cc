/*
 * A titled MIDP Form that keeps the ResultCallback given at construction and appends images,
 * returning the index Form.append assigns each one.
 */
package compass.ui;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

// Referenced classes of package compass.ui:
//			ResultCallback

class ImageForm extends Form
{

	ImageForm(ResultCallback resultcallback, String s)
	{
		super(s);
		owner = resultcallback;
	}

	public final ResultCallback getOwner()
	{
		return owner;
	}

	public final int addImage(Image image)
	{
		return append(image);
	}

	private ResultCallback owner;
}
