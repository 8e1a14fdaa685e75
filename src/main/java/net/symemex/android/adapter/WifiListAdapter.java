/*
 * Lists Wi-Fi entries by SSID, showing either a connected icon or a no-network label for each
 * depending on its state. Rows are inflated once and then reused through a tagged WifiHolder, and
 * every bind reads the WifiInfo at the row's position.
 */
package net.symemex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.entity.WifiInfo;

public class WifiListAdapter extends BaseAdapter {
    private List<WifiInfo> wifis = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public WifiListAdapter(Context context, List<WifiInfo> list) {
        this.wifis = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return wifis.size();
    }

    @Override
    public Object getItem(int position) {
        return wifis.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so an item's id changes when rows before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WifiHolder holder;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.wifi_list_item, parent, false);
            holder = new WifiHolder();
            holder.haveNet = (TextView)convertView.findViewById(R.id.wifi_is_have_net);
            holder.ssid = (TextView)convertView.findViewById(R.id.ssid_name_wifi);
            holder.connected = (ImageView)convertView.findViewById(R.id.wifi_conn_succe);
            convertView.setTag(holder);
        }else{
            holder = (WifiHolder) convertView.getTag();
        }

        WifiInfo info = wifis.get(position);
        holder.ssid.setText(info.getSsid());
        // A true state shows the connected icon and hides the label; false does the reverse. Both
        // views are set on every bind, so a recycled row never shows both or neither.
        if(info.getState()){
            holder.haveNet.setVisibility(View.GONE);
            holder.connected.setVisibility(View.VISIBLE);
        }else{
            holder.connected.setVisibility(View.GONE);
            holder.haveNet.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class WifiHolder{
        TextView ssid, haveNet;
        ImageView connected;
    }
}
