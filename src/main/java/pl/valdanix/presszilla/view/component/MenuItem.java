/*
 * A menu entry view that inflates a fixed layout of an icon and a label and switches between a
 * selected look and an unselected look. Both setSelected and setData redraw through update, which
 * takes the on or off image and colour from a Data value. Data can't be changed from outside and
 * is built only through its nested Builder.
 */
package pl.valdanix.presszilla.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import org.jetbrains.annotations.NotNull;

import pl.edipresse.mamotoja.R;

public class MenuItem extends FrameLayout {

	@InjectView(R.id.menu_item_body_image)
	protected ImageView image;

	@InjectView(R.id.menu_item_body_text)
	protected TextView text;

	/**
	 * The overrides below read and write this flag instead of View's own selected state.
	 */
	private boolean selected;

	private Data data;


	public MenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuItem(Context context) {
		super(context);
		init();
	}

	/**
	 * Skipped in the layout editor, which leaves image and text null there. Inflating with this as
	 * root adds the layout as children, and inject then fills image and text from it.
	 */
	private void init() {
		if (isInEditMode()) {
			return;
		}

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.menu_item_body, this);
		ButterKnife.inject(this, view);
		selected = false;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		update();
	}

	public void setData(@NotNull Data data) {
		this.data = data;
		update();
	}

	/**
	 * Does nothing until setData is called, so a setSelected call made earlier only stores the
	 * flag, and the look is applied once data arrives.
	 */
	private void update() {
		if (data == null) {
			return;
		}

		text.setText(data.text);
		// The colour filter tints the icon with the same colour as the label, so both change
		// together.
		if (selected) {
			image.setImageResource(data. onRes);
			image.setColorFilter(data.onColor);
			text.setTextColor(data.onColor);
		} else {
			image.setImageResource(data.offRes);
			image.setColorFilter(data.offColor);
			text.setTextColor(data.offColor);
		}
	}

	/**
	 * Value holder with a private constructor, so instances come only from Builder.
	 */
	public static final class Data {

		private int onRes;
		private int offRes;

		private int onColor;
		private int offColor;

		/**
		 * Label shown until setText is called on the builder; the int fields default to 0.
		 */
		private String text = "NOT SET";

		private Data() {
		}

		@SuppressWarnings("UnusedDeclaration")
		public static final class Builder {

			/**
			 * Every setter changes this one Data, and build returns that same instance each time,
			 * so setters called after build also change Data already handed out.
			 */
			final Data data = new Data();

			@NotNull
			public Data build() {
				return data;
			}

			public Builder setOffColor(int color) {
				data.offColor = color;
				return this;
			}

			public Builder setOffImageRes(int res) {
				data.offRes = res;
				return this;
			}

			public Builder setOnColor(int color) {
				data.onColor = color;
				return this;
			}

			public Builder setOnImageRes(int res) {
				data.onRes = res;
				return this;
			}

			public Builder setText(@NotNull String text) {
				data.text = text;
				return this;
			}
		}
	}
}
