/*
 * Builds a textured filter from a name by lowercasing it and using it to pick a shader file and an
 * .idx and a .dat texture file under fixed folders.
 */
package app.filter4;

import android.content.Context;

public class XiuxiuFilter extends TexturedFilter
{
	public XiuxiuFilter(Context context, String name)
	{
		super(	context,
				"filter/fsh/xiuxiuxiu/" + name.toLowerCase() + ".glsl",
				
				"filter/textures/xiuxiuxiu/" + name.toLowerCase() + ".idx",
				"filter/textures/xiuxiuxiu/" + name.toLowerCase() + ".dat"
		);
	}
}
