/*
 * Drives a bar of three buttons whose clicks send FootListener.onFoot the token stored by the last
 * showFootBar and the button number 1, 2 or 3. When MainActivity.isMediaPlayerPlus is true, each
 * button becomes icon-only, an ImageSpan in a one-character label with a third of the row's
 * weight; otherwise it shows a text label with a left icon. Showing and hiding share one
 * ViewPropertyAnimator that fades alpha, and hiding clears the stored message and token. The
 * message and token go through a Bundle so the bar can be shown again after a state restore. The
 * constructor ends with the bar hidden.
 */
package veg.network.mediaplayer.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.LinearLayout;

import veg.network.mediaplayer.library.R;

/**
 * Logic for showing a foot bar of mark, delete and share buttons at the
 * bottom of the app.
 */
public class FootBarController {
    /**
     * The token passed is whatever the last showFootBar stored, and it may be null.
     */
    public interface FootListener {
        /** Called when a button's on-click is fired; buttonId is 1, 2 or 3 */
        void onFoot(Parcelable token, int buttonId);
    }

    private View mBarView;
    private ViewPropertyAnimator mBarAnimator;
    private FootListener mFootListener;
    /**
     * Kept only for state saving and to decide whether onRestoreInstanceState shows the bar again.
     */
    private CharSequence mFootMessage;
    private Parcelable mFootToken;
    private Context mContext;

    /**
     * footBar must contain the three footbar_button views; in the Plus mode their layout params
     * are cast to LinearLayout.LayoutParams, so their parent must be a LinearLayout.
     */
    public FootBarController(Context context, View footBar, FootListener listener) {
    	mContext = context;
        mBarView = footBar;
        mBarAnimator = mBarView.animate();
        mFootListener = listener;
        Button Button1 = mBarView.findViewById(R.id.footbar_button1);
        Button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mFootToken is read at click time, so a click reports the current token rather
                // than the one held when the listener was made.
                mFootListener.onFoot(mFootToken, 1);
            }
        });
        
        // Width 0 with weight 0.33 lets the row split its space equally among the three buttons;
        // the compound drawable is removed because the icon goes inside the text instead.
        if(MainActivity.isMediaPlayerPlus(mContext))
        {
	        Button1.setText("");
	        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)Button1.getLayoutParams();
		 
	        lparam.width = 0;
	        lparam.weight=0.33f;
	        lparam.gravity = Gravity.CENTER_HORIZONTAL;
	 
	        Button1.setLayoutParams(lparam);
	 
	        Button1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	        Spannable spanMark = new SpannableString(" ");
	        // The image span covers the single space, characters 0 to 1, so the label is drawn as
	        // the icon alone.
	        spanMark.setSpan(new ImageSpan(mContext, R.drawable.ic_menu_mark), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        Button1.setText(spanMark);
        }
        else
        {
        	Button1.setText(mBarView.getResources().getString(R.string.foot_btn_mark));
        	Button1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_mark, 0, 0, 0);
        }

        Button Button2 = mBarView.findViewById(R.id.footbar_button2);
        Button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFootListener.onFoot(mFootToken, 2);
            }
        });
        
        if(MainActivity.isMediaPlayerPlus(mContext))
        {
        	Button2.setText("");
            LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)Button2.getLayoutParams();
	 
	        lparam.width = 0;
	        lparam.weight=0.33f;
	        lparam.gravity = Gravity.CENTER_HORIZONTAL;
	 
	        Button2.setLayoutParams(lparam);
	 
	        Button2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	        Spannable spanDelete = new SpannableString(" ");
	        spanDelete.setSpan(new ImageSpan(mContext, R.drawable.ic_menu_delete), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        Button2.setText(spanDelete);
        }
        else
        {
        	Button2.setText(mBarView.getResources().getString(R.string.foot_btn_delete));
        	Button2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_delete, 0, 0, 0);
        }

        Button Button3 = mBarView.findViewById(R.id.footbar_button3);
        Button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFootListener.onFoot(mFootToken, 3);
            }
        });
        
        if(MainActivity.isMediaPlayerPlus(mContext))
        {
	        Button3.setText("");
	        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)Button3.getLayoutParams();
		 
	        lparam.width = 0;
	        lparam.weight=0.33f;
	        lparam.gravity = Gravity.CENTER_HORIZONTAL;
	 
	        Button3.setLayoutParams(lparam);
	 
	        Button3.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	        Spannable spanShare = new SpannableString(" ");
	        spanShare.setSpan(new ImageSpan(mContext, R.drawable.ic_menu_share), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        Button3.setText(spanShare);
        }
        else
        {
        	Button3.setText(mBarView.getResources().getString(R.string.foot_btn_share));
        	Button3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_share, 0, 0, 0);
        }
        
        // Starts hidden and transparent, with message and token cleared, until showFootBar is
        // called.
        hideFootBar(true);
    }

    /** Returns the height of the foot bar, or zero if there is no bar view */
    public int getHeight() {
        return mBarView == null ? 0 : mBarView.getHeight();
    }

    /**
     * Immediate hiding clears the message and token at once; otherwise any running fade-in is
     * cancelled, alpha fades to 0 over the platform's short animation time, and the end listener
     * then hides the bar and clears them.
     */
    public void hideFootBar(boolean immediate) {
        if (immediate) {
            mBarView.setVisibility(View.GONE);
            mBarView.setAlpha(0f);
            mFootMessage = null;
            mFootToken = null;
        } else {
            mBarAnimator.cancel();
            mBarAnimator.alpha(0f).setDuration(mBarView.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime))
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mBarView.setVisibility(View.GONE);
                            mFootMessage = null;
                            mFootToken = null;
                        }
                    });
        }
    }

    public boolean isVisible() {
        return mBarView != null && mBarView.getVisibility() == View.VISIBLE;
    }

    /**
     * A null bundle is ignored; the bar is shown again, with no animation, only if a token or a
     * non-empty message was saved.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFootMessage = savedInstanceState.getCharSequence("foot_message");
            mFootToken = savedInstanceState.getParcelable("foot_token");
            if (mFootToken != null || !TextUtils.isEmpty(mFootMessage)) {
                showFootBar(true, mFootMessage, mFootToken);
            }
        }
    }

    /**
     * The keys must match the ones read in onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence("foot_message", mFootMessage);
        outState.putParcelable("foot_token", mFootToken);
    }

    /** Shows the foot bar and stores the given message and token */
    public void showFootBar(boolean immediate, CharSequence message, Parcelable token) {
        mFootToken = token;
        mFootMessage = message;

        // The bar is made visible before the fade so the animation from alpha 0 after a hide can
        // be seen.
        mBarView.setVisibility(View.VISIBLE);
        // The fade-out's listener is dropped before cancelling, so a running fade-out neither
        // hides the bar nor clears the new message and token.
        mBarAnimator.setListener(null);
        mBarAnimator.cancel();
        if (immediate) {
            mBarView.setAlpha(1f);
        } else {
            // The fade starts from the current alpha, which is 0 after a completed hide or partway
            // if a fade-out was cut off.
            mBarAnimator.alpha(1f).setDuration(mBarView.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime));
        }
    }
}
