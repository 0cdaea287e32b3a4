/*
 * Loads a vector shape from an XML resource. The vector tag supplies its name and design width and
 * height, and each path tag's data is parsed and appended into one Path. transformPath copies that
 * path and maps the design box onto a target rectangle. On any failure, including no path tag at
 * all, the loader goes back to an empty name, a 1x1 size and an empty path, and load returns
 * false.
 */
package app.shape;

import logging.Logger;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;
import android.graphics.Path;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VectorPathLoader
{
	private String name = "";
	private float width = 1.0f;
	private float height = 1.0f;
	private final Path path = new Path();

	public float getHeight()
	{
		return height;
	}

	public String getName()
	{
		return name;
	}

	private final Matrix matrix = new Matrix();

	public void transformPath(Path dst, float x0, float y0, float x1, float y1)
	{
		// With nothing loaded, dst is left as it was.
		if(path.isEmpty())
		{
			return;
		}
		dst.set(path);
		float scaleX = (x1 - x0) / width;
		float scaleY = (y1 - y0) / height;
		matrix.reset();
		matrix.postTranslate(x0, y0);
		// Translating and then scaling about (x0, y0) maps a design point p to x0 + p*scale; with
		// width 24 and a box from 10 to 58, point 12 maps to 34.
		matrix.postScale(scaleX, scaleY, x0, y0);
		dst.transform(matrix);
	}

	public float getWidth()
	{
		return width;
	}

	public boolean load(Context context, int id, boolean compress)
	{
		this.name = "";
		this.width = 1.0f;
		this.height = 1.0f;
		path.reset();
		XmlResourceParser parser = null;
		try
		{
			boolean noPathDefined = true;

			parser = context.getResources().getXml(id);
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT)
			{
				if(event == XmlPullParser.START_TAG)
				{
					String tagName = parser.getName();
					if("vector".equals(tagName))
					{
						this.name = parser.getAttributeValue(null, "name");
						// A missing or non-numeric size throws and ends up in the reset path
						// below.
						this.width = Float.parseFloat(parser.getAttributeValue(null, "width"));
						this.height = Float.parseFloat(parser.getAttributeValue(null, "height"));
					}
					else if("path".equals(tagName))
					{
						noPathDefined = false;
						String data = parser.getAttributeValue(null, "data");
						if(compress)
						{
							data = SvgPathConverter.compressPath(data);
						}
						Path path1 = PathDataParser.parsePath(data);
						// A path whose data fails to parse is skipped, but it still counts as a
						// defined path for the success result.
						if(path1 != null)
						{
							path.addPath(path1);
						}
					}
				}
				event = parser.next();
			}
			if(!noPathDefined)
			{
				return true;
			}
			else
			{
				// Thrown inside the try so that a file with no path tag shares the same logging
				// and reset as other failures.
				throw new XmlPullParserException("no path defined");
			}
		}
		catch(XmlPullParserException ex)
		{
			Logger.logError(ex);
		}
		catch(IOException ex)
		{
			Logger.logError(ex);
		}
		catch(Throwable ex)
		{
			Logger.logError(ex);
		}
		finally
		{
			// The parser is closed on every exit, including the successful return.
			if(parser != null)
			{
				parser.close();
			}
		}
		this.name = "";
		this.width = 1.0f;
		this.height = 1.0f;
		path.reset();
		return false;
	}
}
