/*
 * Holds a string-to-string Hashtable behind a getter and setter, in a Serializable class so the
 * table can be passed in serialized form.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import java.io.Serializable;
import java.util.Hashtable;

public class SerMap  implements Serializable{  
    /**
     * 添加了实现 Serializable 的能力。
实现 java.io.Serializable 接口的类可以被序列化。
     */  
	public Hashtable<String, String> map;  
    
    public Hashtable<String, String> getMap() {  
        return map;  
    }  
  
    public void setMap(Hashtable<String, String> map) {  
        this.map = map;  
    }  
  
}
