/*
 * Shows a key signature in a dialog. newInstance stores the scale, the key signature count and the
 * mode both in fields and in the arguments Bundle, and onCreateView reads them back from the
 * arguments. The signature is drawn on a SimpleStaff, except for the value 100, which hides the
 * staff and shows a text naming the scale, the mode and the enharmonic spelling returned by
 * Note.getEnHarmonisk.
 */
package com.landabex.dacapo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.BrideLix.ChordProgPro.R;
import com.landabex.dacapo.Interface.IOnCallback;
import com.landabex.dacapo.Views.SimpleStaff;
import com.landabex.dacapo.musicUtils.Note;
import com.landabex.dacapo.musicUtils.Scale;

public class PopupKeySignFragment extends DialogFragment
{
	private String scale;
	private Scale.Mode mode;

	IOnCallback<Boolean> callback;

	/**
	 * The values are kept in fields and in the arguments Bundle, so they survive recreation.
	 */
	public static PopupKeySignFragment newInstance(String scale, int keySign, Scale.Mode mode)
	{
		PopupKeySignFragment fragment = new PopupKeySignFragment();
		Bundle args = new Bundle();
		args.putString("scale", scale);
		args.putInt("keySign", keySign);
		args.putSerializable("mode", mode);
		fragment.setArguments(args);
		fragment.setKeySignature(keySign);
		fragment.scale = scale;
		fragment.mode = mode;

		return fragment;
	}

	/**
	 * Stays 0 when no arguments were set, and the staff then receives 0.
	 */
	private int mKeySign = 0;
	private SimpleStaff staff;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState)
	{

		Bundle args = getArguments();
		// Arguments take priority over the fields, so a fragment recreated by the system without
		// newInstance still gets its values.
		if (args != null && args.containsKey("keySign"))
		{
			mKeySign = args.getInt("keySign");
			scale = args.getString("scale");
			mode = (Scale.Mode) args.getSerializable("mode");
		}
		View rootView = inflater.inflate(R.layout.d_fragment_popup_show_keysign, container, false);
		staff = rootView.findViewById(R.id.staff);
		// For 100 no staff is drawn, and mode must be non-null here because its toString goes into
		// the text.
		if (mKeySign != 100)
		{
			staff.setKeySign(mKeySign);
		} else
		{
			TextView tv = rootView.findViewById(R.id.textView);
			tv.setVisibility(View.VISIBLE);
			staff.setVisibility(View.GONE);
			tv.setText(getResources().getString(R.string.theoretical_keysign_expl,
					scale, mode.toString(), Note.getEnHarmonisk(scale)));
		}

		return rootView;
	}



	private void setKeySignature(int numberOfFlats)
	{
		mKeySign = numberOfFlats;
	}


}
