/*
 * Caches a list row's views in its tag, so ListAdapter.getView looks them up once per inflation
 * rather than on every bind.
 */
package com.ralvivan.media.setcallertune.llc.AppContent;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	 LinearLayout layoutFirst,layoutThird;
     RelativeLayout mainLayout;
     TextView nameText;
  TextView timeText;
  ImageView iconView;
}
