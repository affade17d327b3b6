/*
 * Spaces RecyclerView items as a two-column grid, alternating by position. Even positions get the
 * full left space and half the right space; odd positions get half of each; every item gets the
 * full top and bottom space. With 16 on each side, an even item gets 16 left and 8 right, and an
 * odd item gets 8 and 8.
 */
package ae.gov.norlavex;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class ItemDecoration extends RecyclerView.ItemDecoration {
    private String TAG = ItemDecoration.class.getSimpleName();

    private int bottomSpace;
    private int topSpace;
    private int leftSpace;
    private int rightSpace;

    public ItemDecoration(int bottom, int top, int left, int right) {
        this.bottomSpace = bottom;
        this.topSpace = top;
        this.leftSpace = left;
        this.rightSpace = right;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The parity of the position picks the column, which holds only when each row has two
        // items.
        if (parent.getChildPosition(view) % 2 == 0) {
            outRect.right = rightSpace /2;
            outRect.left = leftSpace;
        } else {
            outRect.left = leftSpace/2;
            outRect.right = rightSpace/2;
        }

        outRect.bottom = bottomSpace;
        outRect.top = topSpace;

        // Logs the column and all four spacings on every offset call.
        Log.d(TAG, "!column:" + parent.getChildPosition(view) % 2 +
                ":left space:-" + leftSpace +
                ":right Spce:-" + rightSpace +
                ":bottom space:-" + bottomSpace +
                ":top space:-" + topSpace);
    }
}
