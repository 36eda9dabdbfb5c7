package com.landabex.dacapo.Interface;

//Adapter function to bind the call of the recyclerview to the caller of this interface
public interface IOnIndexMoved
{
    //notifies the implenting client when a certain index is moved to newIndex
    void onIndexMoved(int start, int newIndex);
}
