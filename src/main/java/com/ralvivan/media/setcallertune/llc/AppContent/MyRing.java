/*
 * Holds one bundled tone for the list: a display name with its extension, its raw resource id, a
 * duration string, and a playing flag that ListAdapter sets and reads to choose between the play
 * and the pause icon.
 */
package com.ralvivan.media.setcallertune.llc.AppContent;

import java.io.Serializable;

public class MyRing implements Serializable{
 String name,time;
 String url;
 int id;
 private static final long serialVersionUID = 1L;
 boolean playing;
public MyRing(String name,int id,String time){
 this.name = name;
 this.time=time;
 this.id = id;
}
public int getId() {
 return id;
}
public String getName() {
 return name;
}
public String getTime() {

 // Stores the "0:1" replacement, so the field and all later calls hold it.
 return time= time.equals("0:0")?"0:1":time;

}
public String getUrl() {
 return url;
}
public boolean isPlaying() {
 return playing;
}
public void setId(int id) {
 this.id = id;
}
public void setName(String name) {
 this.name = name;
}
public void setPlaying(boolean playing) {
 this.playing = playing;
}
public void setTime(String time) {
 this.time = time;
}
public void setUrl(String url) {
 this.url = url;
}

}
