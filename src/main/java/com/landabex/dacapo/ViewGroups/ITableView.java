/*
 * Contract for views that append a title and body row, optionally animated after a delay.
 */
package com.landabex.dacapo.ViewGroups;

interface ITableView {
    void addRow(String title,String body,boolean animate,int animationResource,int delay);
}
