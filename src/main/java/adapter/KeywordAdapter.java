/*
 * Shows a list of keyword strings, each as the text of a reused row built from the hot word
 * layout. Each bind writes the row's text so reused rows never show a stale word.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.appstore.R;

public class KeywordAdapter extends BaseListAdapter<String> {

    public KeywordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hotkey, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String data = items.get(position);
        // A null or empty keyword sets empty text, so a reused row does not keep the previous
        // word.
        if (!TextUtils.isEmpty(data)) {
            viewHolder.textView.setText(data);
        } else {
            viewHolder.textView.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView textView;
    }
}
