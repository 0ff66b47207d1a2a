/*
 * Supplies two fixed operation keys for the search keyboard. Position 0 shows a clear icon and
 * label, and position 1 shows a remove icon and label. Each view carries its operation number
 * under OPERATE_TYPE, so a click handler can tell the keys apart without getItem.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.constants.ViewTagKeys;
import com.sccngitv.rzd.R;

import java.lang.reflect.Field;

public class KeyboardOperateAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  private Context context;

  public KeyboardOperateAdapter(Activity act) {
    // The application context is used for the inflater and resources, so the adapter keeps no
    // reference to the activity.
    this.context = act.getApplicationContext();
    this.inflater = LayoutInflater.from(this.context);
    try {
      // Uses reflection to reset LayoutInflater's private mFactorySet flag on this inflater. If
      // the field is missing or inaccessible, the stack trace is printed and the inflater is used
      // unchanged.
      Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
      field.setAccessible(true);
      field.setBoolean(this.inflater, false);
    }
    catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
  }

  public View getView(int arg0, View arg1, ViewGroup arg2)
  {
    // A new view is inflated on every call and the recycled view is ignored. A null parent means
    // the inflater applies no parent layout params.
    View convertView = this.inflater.inflate(R.layout.epg_search_keyboard_operate_item, null);

    ImageView operateImage = (ImageView)convertView.findViewById(R.id.epg_operate_image);
    TextView operateText = (TextView)convertView.findViewById(R.id.epg_operate_text);
    switch (arg0)
    {
    // The OPERATE_TYPE tag value matches the position, so 0 means clear and 1 means remove.
    case 0:
      convertView.setTag(ViewTagKeys.OPERATE_TYPE, Integer.valueOf(0));
      operateImage.setImageResource(R.drawable.epg_keyboard_clear_icon);
      operateText.setText(this.context.getResources().getString(R.string.search_keyboard_clear));
      break;
    case 1:
      convertView.setTag(ViewTagKeys.OPERATE_TYPE, Integer.valueOf(1));
      operateImage.setImageResource(R.drawable.epg_keyboard_remove_icon);
      operateText.setText(this.context.getResources().getString(R.string.search_keyboard_remove));
    }

    convertView.setBackgroundResource(R.drawable.share_keyboard_operkey_bg);

    return convertView;
  }

  public int getCount()
  {
    return 2;
  }

  /**
   * Items carry no data object. getItem is always null and getItemId is always 0, so keys are
   * identified only by their tag.
   */
  public Object getItem(int arg0)
  {
    return null;
  }

  public long getItemId(int arg0)
  {
    return 0L;
  }
}
