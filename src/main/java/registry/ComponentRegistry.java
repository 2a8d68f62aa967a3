/*
 * Holds a string-keyed HashMap of c_2 values, empty when constructed, together with the b_2
 * provider given to the constructor.
 */
package registry;

import android.content.Context;

import bb.c_2;

import dc.b_2;

import eb.a_2;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry
{

    public final Map<String, c_2> components = new HashMap<String, c_2>();
    public final b_2<a_2> provider;

    public ComponentRegistry(
            Context appContext, b_2<a_2> provider)
    {
        this.provider = provider;
    }
}
