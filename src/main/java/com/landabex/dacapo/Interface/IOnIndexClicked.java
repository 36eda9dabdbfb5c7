package com.landabex.dacapo.Interface;

//Adapter Function to bind the call of the recycler view to the caller of this interface
public interface IOnIndexClicked
{
    //notifies the implenting client when a certain index is clicked
    void onClick(int index);
}
