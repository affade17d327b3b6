/*
 * Generic base for ListView adapters backed by a mutable list, with subclasses supplying getView
 * and using the shared inflater. Each mutator changes the list and then calls notifyDataSetChanged
 * so the attached view redraws.
 */
package ae.gov.norlavex.quickbloxChat;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> objectsList;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        // The default list is an ArrayList, so add, addList and remove work on it.
        this(context, new ArrayList<T>());
    }

    /**
     * The list is stored by reference rather than copied, so outside edits need a manual notify.
     */
    public BaseListAdapter(Context context, List<T> objectsList) {
        this.context = context;
        this.objectsList = objectsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objectsList.size();
    }

    @Override
    public T getItem(int position) {
        return objectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift when items are inserted, so they do not stay tied to an
        // item.
        return position;
    }

    public void updateList(List<T> objectsList) {
        this.objectsList = objectsList;
        this.notifyDataSetChanged();
    }

    public void add(T object) {
        objectsList.add(object);
        this.notifyDataSetChanged();
    }


    // Inserts the given items at the start of the list.
    public void addList(List<T> listMessages) {
        // For example, adding [a,b] to [c,d] gives [a,b,c,d] and moves c from position 0 to
        // position 2.
        objectsList.addAll(0, listMessages);
        this.notifyDataSetChanged();
    }

    public List<T> getList() {
        return objectsList;
    }

    public void remove(T object) {
        // Removes only the first element equal to the given object, and does nothing if there is
        // none.
        objectsList.remove(object);
        this.notifyDataSetChanged();
    }
}
