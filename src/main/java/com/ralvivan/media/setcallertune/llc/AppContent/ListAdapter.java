/*
 * Backs the ringtone list. Each row shows a bundled tone's name and duration, a play or pause icon
 * that previews the raw resource through one shared MediaPlayer, and a third area that opens a
 * dialog for assigning the tone. Choosing phone, notification or alarm in that dialog calls
 * applyRingtone directly. Choosing a contact starts the contact picker, and the hosting activity
 * must forward its result to onActivityResult here, which then calls applyRingtone with type 100.
 * applyRingtone copies the raw resource to a file on external storage once, and setUserCustomVoice
 * then registers that file in the media store and sets it as a default or as a contact's ringtone.
 * selectedRing, set when a row's third area is tapped, is the state that links the dialog, the
 * picker result and the copy.
 */
package com.ralvivan.media.setcallertune.llc.AppContent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.media.setcallertune.llc.R;
import com.ralvivan.media.setcallertune.llc.SplashExit.Global.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
    /**
     * Loaded each time a new row is inflated; only the latest one is kept here.
     */
    private Animation animation;
    Context context;
    /**
     * The one preview player shared by all rows; it is stopped and released before another tone
     * starts and when the dialog opens.
     */
    MediaPlayer player;
    /**
     * Reassigned on each bind and on each icon tap, so it refers to whichever happened last, not
     * to a fixed row.
     */
    MyRing currentRing;
    /**
     * Holds the most recently bound position; the click listeners use their own captured position
     * instead.
     */
    int position;
    /**
     * The list handed to the constructor; the adapter reads it and sets playing flags on it in
     * place, and getCount follows its size.
     */
    List<MyRing> rings = new ArrayList<MyRing>();
    /**
     * The tone the dialog acts on; applyRingtone, setUserCustomVoice and onActivityResult all read
     * it, so a row's third area must have been tapped first.
     */
    private MyRing selectedRing;

    public ListAdapter(Context context, List<MyRing> rings) {
        this.context = context;
        this.rings = rings;
    }

    /**
     * Turns milliseconds, given as a decimal string, into unpadded hours:minutes:seconds;
     * "3725000" gives 3725 s and 62 min, so "1:2:5". A non-numeric string throws
     * NumberFormatException.
     */
    private String secsToTime(String str) {
        long duration = Long.parseLong(str) / 1000;
        long min = duration / 60;
        return min / 60 + ":" + min % 60 + ":" + duration % 60;
    }

    /**
     * Tints the outer two row backgrounds with color1 and the middle one with color2; SRC_ATOP
     * keeps each drawable's shape and alpha and replaces only its color.
     */
    private void setBackgroundColors(LinearLayout firstLL, RelativeLayout mainLL, LinearLayout thirdLL, int color1, int color2) {
        firstLL.getBackground().setColorFilter(this.context.getResources().getColor(color1), PorterDuff.Mode.SRC_ATOP);
        mainLL.getBackground().setColorFilter(this.context.getResources().getColor(color2), PorterDuff.Mode.SRC_ATOP);
        thirdLL.getBackground().setColorFilter(this.context.getResources().getColor(color1), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Registers the file at path in the media store and makes it the default for type, one of
     * RingtoneManager's TYPE_RINGTONE, TYPE_NOTIFICATION and TYPE_ALARM. For 100 it becomes the
     * ringtone of contact contactId instead. Any other type only flags the file as a ringtone
     * before it is passed on.
     */
    private void setUserCustomVoice(String path, int type, String contactId, String contactName, String displayname) {
        File file = new File(path);
        ContentValues content = new ContentValues();
        // These keys are MediaStore audio columns, and the same values serve for an update when
        // the file is already known and for an insert when it is not.
        content.put("_data", file.getAbsolutePath());
        content.put("title", file.getName());
        content.put("mime_type", "audio/*");
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                content.put("is_ringtone", true);
                // The toast drops the last four characters, the extension, so "Bell.mp3" shows as
                // "Bell".
                Toast.makeText(this.context, displayname.substring(0, displayname.length() - 4) + " is set as your default Ringtone", Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                content.put("is_notification", true);
                Toast.makeText(this.context, displayname.substring(0, displayname.length() - 4) + " is set as your default Notification", Toast.LENGTH_SHORT).show();
                break;
            case RingtoneManager.TYPE_ALARM:
                content.put("is_alarm", true);
                Toast.makeText(this.context, displayname.substring(0, displayname.length() - 4) + " is set as your default Alarm", Toast.LENGTH_SHORT).show();
                break;
            default:
                content.put("is_ringtone", true);
                break;
        }
        Uri uri = null;
        // Picks the internal or external audio table from where the path lives.
        Uri newUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        if (this.context.getContentResolver() != null) {
            try {
                // Looks the file up by path, so assigning the same tone again updates the existing
                // row instead of inserting a second one.
                Cursor cursor = this.context.getContentResolver().query(newUri, null, "_data=?", new String[]{file.getAbsolutePath()}, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // The first column of the matched row is taken as its id and appended to
                        // the table URI below.
                        String idString = cursor.getString(0);
                        try {
                            // A failed update is swallowed, and the existing row's URI is still
                            // used.
                            this.context.getContentResolver().update(newUri, content, "_data=?", new String[]{file.getAbsolutePath()});
                        } catch (Exception e) {
                        }
                        uri = ContentUris.withAppendedId(newUri, Long.parseLong(idString));
                    } else {
                        uri = this.context.getContentResolver().insert(newUri, content);
                    }
                    cursor.close();
                }
                // No cursor, or an insert that returned null, leaves uri null, and the method ends
                // without setting anything.
                if (uri == null) {
                    return;
                }
                // Type 100 is the contact case: the media URI is stored as that contact's custom
                // ringtone, and no system default changes.
                if (type == 100) {
                    content.put("custom_ringtone", uri.toString());
                    try {
                        this.context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, content, "_id = ?", new String[]{contactId});
                    } catch (Exception e) {
                    }
                    Toast.makeText(this.context, "successful assinged ringtone " + this.selectedRing.getName().substring(0, this.selectedRing.getName().length() - 4) + " to " + contactName, Toast.LENGTH_SHORT).show();
                    return;
                }
                RingtoneManager.setActualDefaultRingtoneUri(this.context, type, uri);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stops any preview and clears every playing flag first, so no tone keeps looping behind the
     * dialog, then shows a full-screen translucent dialog with four choices.
     */
    private void showRingtoneDialogue() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
        }
        for (int i = 0; i < this.rings.size(); i++) {
            this.rings.get(i).setPlaying(false);
        }
        final Dialog dialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCancelable(true);
        // Back can close the dialog but a touch outside cannot; the close icon dismisses it
        // explicitly.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.set_ringtone_layout);
        ((ImageView) dialog.findViewById(R.id.iv_dialog_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout layoutPhoneCall = (LinearLayout) dialog.findViewById(R.id.ring_info_phone);
        LinearLayout layoutNotiCall = (LinearLayout) dialog.findViewById(R.id.ring_info_notifill);
        LinearLayout layoutAlarmCall = (LinearLayout) dialog.findViewById(R.id.ring_info_alerm);
        LinearLayout layoutContactCall = (LinearLayout) dialog.findViewById(R.id.ring_info_contact);
        layoutPhoneCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each of the three default choices applies at once and leaves the dialog open.
                ListAdapter.this.applyRingtone(ListAdapter.this.selectedRing.getName(), RingtoneManager.TYPE_RINGTONE, null, null);
            }
        });
        layoutNotiCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ListAdapter.this.applyRingtone(ListAdapter.this.selectedRing.getName(), RingtoneManager.TYPE_NOTIFICATION, null, null);
            }
        });
        layoutAlarmCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ListAdapter.this.applyRingtone(ListAdapter.this.selectedRing.getName(), RingtoneManager.TYPE_ALARM, null, null);
            }
        });
        layoutContactCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker result returns to the activity under request code 100, the same
                // number setUserCustomVoice treats as the contact type; the cast below needs the
                // context to be an Activity.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                ((Activity) ListAdapter.this.context).startActivityForResult(intent, 100);
            }
        });
        dialog.show();
    }

    /**
     * Copies the selected tone's raw resource to external storage under system/picx, named after
     * the tone, the first time only; a file already there is reused without copying. Every caller
     * passes selectedRing's name, so the copied file and the path handed on match.
     */
    void applyRingtone(String name, int type, String contactId, String contactName) {
        String ring_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/system/";
        File customFile = new File(ring_path);
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        File customrings = new File(ring_path + "/picx");
        if (!customrings.exists()) {
            customrings.mkdirs();
        }
        customrings = new File(ring_path + "/picx", this.selectedRing.getName());
        if (!customrings.exists()) {
            try {
                InputStream in = this.context.getResources().openRawResource(this.selectedRing.getId());
                FileOutputStream out = new FileOutputStream(customrings);
                // Streams in 1 KB chunks until read returns -1 at the end of the stream; a read of
                // 0 also ends the loop.
                byte[] buff = new byte[1024];
                while (true) {
                    int read = in.read(buff);
                    if (read <= 0) {
                        break;
                    }
                    out.write(buff, 0, read);
                }
                out.flush();
                out.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy is removed, so the next tap copies again, and nothing is set.
                customrings.delete();
                return;
            }
        }
        // ring_path plus "picx/" names the same file that customrings pointed to above.
        setUserCustomVoice(ring_path + "picx/" + name, type, contactId, contactName, name);
    }

    public int getCount() {
        return this.rings.size();
    }

    /**
     * Always null; rows take their data from rings by position instead.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row. It reuses the ViewHolder cached in a recycled view's tag or inflates a new
     * view and caches its holder, fills in name and duration, tints the background, shows pause or
     * play from the ring's flag, and attaches listeners that capture this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        this.position = position;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ring_tab1_list_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.myring_list_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.myring_list_time);
            holder.iconView = (ImageView) convertView.findViewById(R.id.myring_list_icon);
            holder.layoutFirst = (LinearLayout) convertView.findViewById(R.id.ll1);
            holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.llMain);
            holder.layoutThird = (LinearLayout) convertView.findViewById(R.id.ll3);
            this.animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        this.currentRing = this.rings.get(position);
        // Drops the last four characters, the ".mp3" that MainActivity appends to each name.
        holder.nameText.setText(this.currentRing.getName().substring(0, this.currentRing.getName().length() - 4));
        // The typeface is loaded from assets again on every bind.
        holder.nameText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "PTN57F.ttf"));
        // getTime turns a zero duration of "0:0" into "0:1" before it is shown.
        holder.timeText.setText("Duration : " + this.currentRing.getTime());

        // Each bind picks a color pair by Globals.nextColorPair and advances it 1→2→3→4→5→1, so colors follow
        // binding order, not row index. Any other value, such as the 100 set after a play tap,
        // matches no branch and leaves a recycled row's background as it was.
        if (Globals.nextColorPair == 1) {
            setBackgroundColors(holder.layoutFirst, holder.mainLayout, holder.layoutThird, R.color.a1, R.color.a2);
            Globals.nextColorPair = 2;
        } else if (Globals.nextColorPair == 2) {
            setBackgroundColors(holder.layoutFirst, holder.mainLayout, holder.layoutThird, R.color.b1, R.color.b2);
            Globals.nextColorPair = 3;
        } else if (Globals.nextColorPair == 3) {
            setBackgroundColors(holder.layoutFirst, holder.mainLayout, holder.layoutThird, R.color.c1, R.color.c2);
            Globals.nextColorPair = 4;
        } else if (Globals.nextColorPair == 4) {
            setBackgroundColors(holder.layoutFirst, holder.mainLayout, holder.layoutThird, R.color.d1, R.color.d2);
            Globals.nextColorPair = 5;

        } else if (Globals.nextColorPair == 5) {
            setBackgroundColors(holder.layoutFirst, holder.mainLayout, holder.layoutThird, R.color.e1, R.color.e2);
            Globals.nextColorPair = 1;
        }

        if (this.currentRing.isPlaying()) {
            holder.iconView.setImageResource(R.drawable.pause_button);
        } else {
            try {
                holder.iconView.setImageResource(R.drawable.play_button);
            } catch (Exception e) {
            }
        }
        // The listener closes over position, so a tap acts on the row this view was last bound to.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListAdapter.this.currentRing = ListAdapter.this.rings.get(position);
                if (ListAdapter.this.currentRing != null) {
                    // Tapping the row that is playing stops and releases the shared player.
                    if (ListAdapter.this.currentRing.isPlaying()) {
                        ListAdapter.this.player.stop();
                        ListAdapter.this.player.release();
                        ListAdapter.this.player = null;
                        ListAdapter.this.rings.get(position).setPlaying(false);
                        System.out.println("1" + ListAdapter.this.currentRing.isPlaying());
                    } else {
                        // Starting a different row first releases whatever is playing, so only one
                        // preview exists at a time.
                        if (ListAdapter.this.player != null) {
                            ListAdapter.this.player.stop();
                            ListAdapter.this.player.release();
                            ListAdapter.this.player = null;
                        }
                        // A looping preview of the raw resource; it plays until this row is tapped
                        // again, another row starts, or the dialog opens.
                        ListAdapter.this.player = MediaPlayer.create(ListAdapter.this.context, ListAdapter.this.currentRing.getId());
                        ListAdapter.this.player.setLooping(true);
                        ListAdapter.this.player.start();
                        ListAdapter.this.rings.get(position).setPlaying(true);
                    }
                }
                // Clears every flag, then marks only this row again if the player is actually
                // playing, so at most one row shows the pause icon.
                for (int i = 0; i < ListAdapter.this.rings.size(); i++) {
                    ListAdapter.this.rings.get(i).setPlaying(false);
                }
                if (ListAdapter.this.player != null && ListAdapter.this.player.isPlaying()) {
                    ListAdapter.this.rings.get(position).setPlaying(true);
                }
                // notifyDataSetChanged only schedules the redraw, so rows rebind after nextColorPair is set to
                // 100 below.
                ListAdapter.this.notifyDataSetChanged();
                Globals.nextColorPair=100;
            }
        });
        // The third area records the tapped tone as selectedRing before opening the dialog, and
        // every later step depends on that value.
        holder.layoutThird.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListAdapter.this.selectedRing = ListAdapter.this.rings.get(position);
                ListAdapter.this.showRingtoneDialogue();
            }
        });
        return convertView;
    }

    /**
     * Receives the picker result forwarded by the activity. For request code 100 with data, it
     * reads the contact's display name and id and assigns selectedRing to that contact; resultCode
     * is not read, and a result without data does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MyAdapter", "onActivityResult");
        if (requestCode == 100 && data != null) {
            // Column 0 is the display name and column 1 the id, matching the getString indexes
            // below.
            String[] projection = new String[]{"display_name", "_id"};
            Uri contactData = data.getData();
            if (contactData != null && this.context.getContentResolver() != null) {
                Cursor c = null;
                try {
                    // A failed query leaves c null, which the checks below treat like an empty
                    // result.
                    c = this.context.getContentResolver().query(contactData, projection, null, null, null);
                } catch (Exception e) {
                }
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    String name = c.getString(0);
                    String id = c.getString(1);
                    applyRingtone(this.selectedRing.getName(), 100, id, name);
                }
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Ignores its argument and only redraws; the adapter keeps the list it was built with, so
     * changes must be made to that same list.
     */
    public void refreshEvents(List<MyRing> rings) {
        notifyDataSetChanged();
    }
}
