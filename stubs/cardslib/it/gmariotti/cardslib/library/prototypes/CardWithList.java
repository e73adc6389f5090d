// Stand-in for cardslib's CardWithList (cardslib is not served): a card with a header and a list of
// rows, each row a list object bound to an inflated child layout.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
	public List<ListObject> children;

	public CardWithList(Context context) {
		super(context);
	}

	/** Builds the card: its settings, its header, then its rows. */
	public void init() {
		initCard();
		header = initCardHeader();
		children = initChildren();
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	/** Binds a row's object to its inflated child layout. */
	public abstract View setupChildView(ListObject object, View view);

	public abstract int getChildLayoutId();

	public interface ListObject {
	}

	public interface OnItemClickListener {
		void onItemClick(ListObject object);
	}

	public static class DefaultListObject implements ListObject {
		public OnItemClickListener onItemClickListener;

		public DefaultListObject(Card parentCard) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			onItemClickListener = listener;
		}
	}
}
