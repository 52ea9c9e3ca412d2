/*
 * Genre-picking dialog that shows the names from R.array.serial_cat_items, whose entries have the
 * form "id|name", with the ids stripped off. The host activity must implement SingleChoiceListnew,
 * which onAttach checks. The choice is sent to it only when a button is pressed. The selected row
 * is kept in a static field, so it carries over between dialog instances, and reset puts it back
 * to the first row.
 */
package com.rendatra.kinohit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class SingleChoiceDialog extends DialogFragment {

    SingleChoiceListnew mListener;
    /**
     * Static, so a new dialog opens with the row chosen last time.
     */
    public static int position;

    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (SingleChoiceListnew) context;
        }
        catch(Exception ex) {
            // A host that does not implement the listener fails here, with the activity's toString
            // as the message.
            throw new ClassCastException(getActivity().toString());
        }
    }

    public void setPosition(int new_position){
        position = new_position;
    }




    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final String list[] = getActivity().getResources().getStringArray(R.array.serial_cat_items);

        for (int i = 0; i<list.length; i++){
            // Example: "12|Name" becomes "Name". An entry without '|' gives indexOf -1, so
            // substring(0) keeps the whole entry.
            list[i] = list[i].substring(list[i].indexOf("|") + 1);
        }


        builder.setTitle("Выберите жанр").setSingleChoiceItems(list, position,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        // Tapping a row only records it; nothing reaches the listener until a
                        // button is pressed.
                        position = item;
                    }
                }).setPositiveButton("Выбрать", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Передать обработку OnPositiveButtonClick компоненту присоединенному к диалогу
                mListener.onPositiveButtoonClicked(list, position);
            }
        }).setNegativeButton("Сбросить", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Передать обработку OnNegativeButtonClick компоненту присоединенному к диалогу
                mListener.onNegativeButtonClicked();
                // After a reset, the next dialog preselects the first row.
                setPosition(0);
            }
        });

        return builder.create();
    }

    public interface SingleChoiceListnew {

        void onPositiveButtoonClicked(String[] list, int position);

        void onNegativeButtonClicked();
    }

}
