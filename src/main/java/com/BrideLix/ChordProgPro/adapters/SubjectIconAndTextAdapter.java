/*
 * Shows music theory subjects as rows with a name and an icon loaded through Glide, and turns a
 * tap into a request to open that subject's content in a web-view fragment. The fragment is not
 * shown here; it is passed as the payload of a LAUNCH_FRAGMENT event to whichever EventTracker
 * listener handles that name.
 */
package com.BrideLix.ChordProgPro.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrideLix.ChordProgPro.MyEvent.EventTracker;
import com.BrideLix.ChordProgPro.R;
import com.BrideLix.ChordProgPro.data.MusicTheorySubject;
import com.BrideLix.ChordProgPro.fragment.MyWebViewFragment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SubjectIconAndTextAdapter extends RecyclerView.Adapter<SubjectIconAndTextAdapter.SubjectViewholder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Empty until setData is called, so the list shows no rows at first.
     */
    ArrayList<MusicTheorySubject> data;
    public FragmentManager fragmentMananger;


    public SubjectIconAndTextAdapter(Context context, FragmentManager fragmentManager) {
        data = new ArrayList<>();
        this.context = context;
        this.fragmentMananger = fragmentManager;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public SubjectIconAndTextAdapter.SubjectViewholder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = inflater.inflate(R.layout.item_view_music_theory_subject, parent, false);
        return new SubjectIconAndTextAdapter.SubjectViewholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectIconAndTextAdapter.SubjectViewholder viewholder, int i) {
        final MusicTheorySubject musicSubject = data.get(i);
        viewholder.subject.setText(musicSubject.getName());
        // Glide loads the icon asynchronously into the row's ImageView, using the context given to
        // the constructor.
        Glide.with(context).load(musicSubject.getIconUri()).into(viewholder.icon);

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment is built for each tap, carrying the subject's URL in its
                // arguments bundle under the key contentUrl.
                MyWebViewFragment webViewFragment = new MyWebViewFragment();
                Bundle arg = new Bundle();
                arg.putString("contentUrl", musicSubject.getContentUrl());
                webViewFragment.setArguments(arg);
                // Uses a plain string event name rather than an Event constant, so listeners must
                // register under exactly this text.
                EventTracker.getIntance().dispatchEvent("LAUNCH_FRAGMENT", webViewFragment);
            }
        });
    }


    public void setData(ArrayList<MusicTheorySubject> data) {
        this.data = data;
        // Replaces the list reference and rebinds every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class SubjectViewholder extends RecyclerView.ViewHolder {
        TextView subject;
        ImageView icon;

        public SubjectViewholder(@NonNull View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.subject);
            icon = itemView.findViewById(R.id.icon);
        }
    }

}
