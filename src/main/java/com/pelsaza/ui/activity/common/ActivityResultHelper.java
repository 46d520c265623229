/*
 * Maps integer request codes to listeners in a ConcurrentHashMap. When a result arrives for a
 * code, it passes the int to that code's listener as the new value of a PropertyChangeEvent whose
 * source is this helper and whose name and old value are null.
 */
package com.pelsaza.ui.activity.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityResultHelper {
    private ConcurrentHashMap<Integer, PropertyChangeListener> requestCodeToListenerMap;
    public ActivityResultHelper()
    {
        requestCodeToListenerMap = new ConcurrentHashMap<Integer, PropertyChangeListener>();
    }
    public void clear()
    {
        requestCodeToListenerMap.clear();
    }
    public void putResultCallback(Integer requestCode, PropertyChangeListener changeListener)
    {
        // Replaces any listener already stored for the code; ConcurrentHashMap throws
        // NullPointerException for a null code or listener.
        requestCodeToListenerMap.put(requestCode,changeListener);
    }
    public void removeResultFunction(Integer requestCode)
    {
        requestCodeToListenerMap.remove(requestCode);
    }
    public void callResultFunctionIfHasOne(Integer requestCode ,int result)
    {
        if(requestCodeToListenerMap.containsKey(requestCode))
        {
            PropertyChangeListener changeListener = requestCodeToListenerMap.get(requestCode);
            if(changeListener != null)
            {
                // The entry is left in the map after the call, so a later result with the same
                // code reaches the same listener again.
                changeListener.propertyChange(new PropertyChangeEvent(this,null,null,result));
            }
        }
    }
    public PropertyChangeListener getResultCallback(Integer requestCode)
    {
        if(requestCodeToListenerMap.containsKey(requestCode))
        {
            return requestCodeToListenerMap.get(requestCode);
        }
        return null;
    }

}
