// Stand-in for cardslib's CardViewNative (cardslib is not served): shows a CardWithList's header
// and one clickable row per list object.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

/**
 * Stacks the header, then one clickable row per list object; unlike cardslib, which shows any
 * Card, a card that is not a CardWithList throws here.
 */
public class CardViewNative extends LinearLayout {
	private Card card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
		removeAllViews();
		setElevation(card.shadow ? 4 : 0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (card.header != null) {
			View view = inflater.inflate(card.header.layoutId, this, false);
			card.header.setupInnerViewElements(view);
			addView(view);
		}
		CardWithList list = (CardWithList) card;
		for (final CardWithList.ListObject object : list.children) {
			final CardWithList.OnItemClickListener listener = ((CardWithList.DefaultListObject) object).onItemClickListener;
			View row = list.setupChildView(object, inflater.inflate(list.getChildLayoutId(), this, false));
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) listener.onItemClick(object);
				}
			});
			addView(row);
		}
	}

	/** Replaces the card shown with another. */
	public void replaceCard(Card card) {
		setCard(card);
	}
}
