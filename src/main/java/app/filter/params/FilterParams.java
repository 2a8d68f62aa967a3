/*
 * Plain data holder for a filter: a name, a label, an array of names, an array of float values and
 * a count, built with super(1).
 */
package app.filter.params;

import app.params.ParamsBase;

public class FilterParams extends ParamsBase
{
	public String name;
	public String label;
	public String names[];
	public float values[];
	public int count;

	public FilterParams()
	{
		super(1);
	}
}
