/*
 * Draws each ListModel as a row with an icon and its title. The icon is chosen by the row's type,
 * and the background alternates between two colours from string resources. It reads the same list
 * object the activity refills, so changes appear once the activity sets the adapter again.
 */
package telrelor.ir.librarylite;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ListAdapter extends ArrayAdapter<ListModel> {
    Context c;
    List<ListModel> listModels;

    public ListAdapter(Context c,List<ListModel> listModels) {
        super(c, android.R.id.content,listModels);
        this.c = c;
        this.listModels=listModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater=(LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item=inflater.inflate(R.layout.activity_item,null);
        ListModel model=listModels.get(position);
        TextView matntext=(TextView)item.findViewById(R.id.matntext);
        ImageView imageView=(ImageView)item.findViewById(R.id.imageView);
        matntext.setText(model.getTitle());
        // Type 1 gets the books icon, 2 the book icon, 5 the item icon, and any other number the
        // folder icon. A type that is not a number throws.
        int ty = Integer.parseInt(model.getType());
        if(ty==1)
            imageView.setBackgroundResource(R.drawable.books);
        else if(ty==2)
            imageView.setBackgroundResource(R.drawable.book);
        else if(ty==5)
            imageView.setBackgroundResource(R.drawable.item);
        else
            imageView.setBackgroundResource(R.drawable.folder);
        matntext.setTextColor(Color.WHITE);
        // Odd positions take list_color1 and even ones take list_color2. Each must be a colour
        // string Color.parseColor accepts, such as #RRGGBB.
        if(position%2 == 1)
            item.setBackgroundColor(Color.parseColor(c.getString(R.string.list_color1)));
        else
            item.setBackgroundColor(Color.parseColor(c.getString(R.string.list_color2)));

        return item;
    }
}
