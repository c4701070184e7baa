/*
 * Keeps in a public field the source tag given at construction, such as TYPE_FROM_H5.
 */
package com.lantatia.emulian.event;

public class HomePageUpdEvent {

    public static final String TYPE_FROM_H5 = "from_h5";

    public String fromType;

    public HomePageUpdEvent(String fromType){
        this.fromType = fromType;
    }

}
