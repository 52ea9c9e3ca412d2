/*
 * Shows a genre picker dialog whose rows come from a string array resource, with each entry cut to
 * the text after its first "|", and reports the choice to the hosting activity. The selected index
 * is a static field, so all instances share it and it survives from one dialog to the next. The
 * positive button passes the trimmed labels and that index to the listener. The negative button
 * notifies the listener and then resets the index to 0. The host must implement the listener
 * interface, which onAttach checks.
 */
package com.rendatra.kinohit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class SingleChoiceDialogMovie extends DialogFragment {
    /**
     * Static, so the last choice is preselected the next time any instance opens; it starts at 0,
     * the first row.
     */
    public static int position;
    SingleChoiceListnewMovie mListener;

    public interface SingleChoiceListnewMovie{
        public void onPositiveButtoonClicked(String[] list, int position);
        public void onNegativeButtonClicked();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the cast fails and a
            // ClassCastException carrying the activity's string is thrown, so the dialog cannot
            // run without a listener.
            mListener = (SingleChoiceListnewMovie) context;
        }catch (Exception e){
            throw new ClassCastException(getActivity().toString());
        }
    }

    public void setPosition(int p) {
        position = p;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] list = getActivity().getResources().getStringArray(R.array.movie_cat_items);

        // keep only the part after "|" as the visible label
        for (int i = 0; i< list.length; i++){
            // indexOf gives -1 when there is no "|", so the +1 makes it 0 and the whole entry is
            // kept; "3|Comedy" becomes "Comedy".
            list[i] = list[i].substring(list[i].indexOf("|") + 1);
        }
        builder.setTitle("Выберите жанр")
                .setSingleChoiceItems(list, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap only records the index; the listener hears nothing until the
                        // positive button.
                        position = which;
                    }
                })
                .setPositiveButton("Выбрать", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SingleChoiceDialogMovie.this.mListener.onPositiveButtoonClicked(list, position);
                    }
                })
                .setNegativeButton("Сбросить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SingleChoiceDialogMovie.this.mListener.onNegativeButtonClicked();
                        // Reset after notifying, so the next dialog opens with the first row
                        // selected.
                        SingleChoiceDialogMovie.this.setPosition(0);
                    }
                });
        return builder.create();
    }
}
