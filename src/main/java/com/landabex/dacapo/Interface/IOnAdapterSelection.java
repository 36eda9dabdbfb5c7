package com.landabex.dacapo.Interface;

/**
 * A general adapter calss which notifies the called class when a selection was made
 */
public interface IOnAdapterSelection<T>
{
    //notifies the implenting client when a certain item is selected
    void onItemSelected(T selectedItem);

}
