/*
 * Generic single-method callback that hands over one value of type T.
 */
package com.landabex.dacapo.Interface;

public interface IOnCallback<T>
{
    public void callback(T foo);
}
