/*
 * Builds the view of one card in a cardsui list. getCardContent lays out a white horizontal row
 * holding a coloured stripe and a vertical column of texts. It reads the color, title, titleColor
 * and desc fields inherited from Card.
 */
package com.JalriTro.Android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fima.cardsui.objects.Card;

/**
 * A white card with a coloured stripe down its left side, the title in titleColor and the
 * description below it. The description line is left out when it is empty.
 */
public class MyPlayCard extends Card {

	public MyPlayCard(String title, String description, String color, String titleColor, Boolean hasOverflow, Boolean isClickable) {
		super(title, description, color, titleColor, hasOverflow, isClickable);
	}

	@Override
	public View getCardContent(Context context) {
		// Sizes are given in dp and turned into pixels. At density 2.0 the padding is round(8 × 2)
		// = 16 px and the stripe is round(6 × 2) = 12 px wide.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = Math.round(8 * density);

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.HORIZONTAL);
		card.setBackgroundColor(Color.WHITE);

		View stripe = new View(context);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so color
		// and titleColor must hold colour strings such as "#33b5e5".
		stripe.setBackgroundColor(Color.parseColor(color));
		card.addView(stripe, new LinearLayout.LayoutParams(Math.round(6 * density), ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, padding, padding, padding);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.parseColor(titleColor));
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(titleView);

		// A null or zero-length desc adds no second TextView, so the card shows only the title.
		if (desc != null && desc.length() > 0) {
			TextView descriptionView = new TextView(context);
			descriptionView.setText(desc);
			descriptionView.setTextColor(Color.DKGRAY);
			descriptionView.setTextSize(14);
			texts.addView(descriptionView);
		}

		// Width 0 with weight 1 gives the text column all the width left after the fixed-width
		// stripe.
		card.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return card;
	}
}
