/*
 * Two-option toggle: a left and a right label over a foreground image, where the chosen side is
 * painted with swapped colours and a listener hears which side was picked. Tapping a label goes
 * through setSelectedSide, which recolours both labels and then notifies the listener unless
 * suppressed. Colours from setNotSelectedColor and setSelectedColor take effect only on the next
 * setSelectedSide call.
 */
package pl.valdanix.presszilla.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import pl.edipresse.mamotoja.R;

public class ContentSelector extends FrameLayout {
    public interface ISideSelected {
        void onLeftSelected();

        void onRightSelected();
    }

    private TextView right;
    private TextView left;
    private ImageView foreground;
    private ISideSelected listener;

    private int notSelectedColor = Color.WHITE;
    private int selectedColor = Color.BLACK;
    /**
     * false means the left side is selected, true the right.
     */
    private boolean selectedSide = false;

    public ContentSelector(Context context) {
        super(context);

        if (!isInEditMode()) {
            init();
        }
    }

    public ContentSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init();
        }
    }

    public ContentSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init();
        }
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.content_selector, this);

        left = (TextView) view.findViewById(R.id.content_selector_left);
        right = (TextView) view.findViewById(R.id.content_selector_right);
        foreground = (ImageView) view.findViewById(R.id.content_selector_foreground);
        // Runs before any listener can be set, so it only paints the initial left-selected colours
        // and fires no event.
        setSelectedSide(false);

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedSide(false);
            }
        });

        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedSide(true);
            }
        });
    }

    /**
     * Sets the image in the foreground ImageView from a drawable resource id.
     */
    public void setForegroundRes(int resId) {
        foreground.setImageResource(resId);
    }

    public void setListener(ISideSelected listener) {
        this.listener = listener;
    }

    public void setNotSelectedColor(int notSelectedColor) {
        this.notSelectedColor = notSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * The chosen side gets notSelectedColor text on a selectedColor background and the other side
     * the reverse; with the defaults the chosen side is white on black and the other black on
     * white. The listener fires even when that side was already selected, unless suppressEvent is
     * true.
     */
    public void setSelectedSide(boolean mSelectedSide, boolean suppressEvent) {
        this.selectedSide = mSelectedSide;

        if(selectedSide){
            right.setTextColor(notSelectedColor);
            right.setBackgroundColor(selectedColor);

            left.setTextColor(selectedColor);
            left.setBackgroundColor(notSelectedColor);

            if(listener != null && !suppressEvent)
                listener.onRightSelected();
        }
        else{
            left.setTextColor(notSelectedColor);
            left.setBackgroundColor(selectedColor);

            right.setTextColor(selectedColor);
            right.setBackgroundColor(notSelectedColor);

            if(listener != null && !suppressEvent)
                listener.onLeftSelected();
        }
    }

    public void setSelectedSide(boolean mSelectedSide) {
        setSelectedSide(mSelectedSide, false);
    }

    public void setTexts(String left, String right){
        this.right.setText(right);
        this.left.setText(left);
    }
}
