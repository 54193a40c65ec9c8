package com.daldezo.owly.util.interfaces;

/**
 * A page that is told when it becomes, and stops being, the selected one.
 */
public interface Selectable {

    void onSelected();

    void onUnselected();

}
