/*
 * Shows a multi-choice list dialog whose choices come from the fragment arguments and are sorted
 * by their text, then by their embedded digits. The live selection is held in checkedItems, which
 * drives three things: the title (the first checked item, then the second word of each other
 * checked item), the label of the neutral toggle button, and whether the positive button is
 * enabled. Confirming hands checkedItems to the host activity, which must implement
 * SelectionCallback. Cancelling, or pressing the negative button, finishes the activity when the
 * finish flag is set. Pre-selected items are applied to the list once the dialog shows, and the
 * list scrolls to the first of them.
 */
package com.zalretor.warframecapitalism.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalretor.warframecapitalism.R;
import com.google.common.base.CharMatcher;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ListDialogFragment extends DialogFragment {

    private static final String TAG = "ListDialogFragment";

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_FINISH_ACTIVITY = "ARG_FINISH_ACTIVITY";
    private static final String ARG_LIST_ITEMS = "ARG_LIST_ITEMS";
    private static final String ARG_SELECTED_ITEMS = "ARG_SELECTED_ITEMS";

    private String title;
    /**
     * Unboxed by onCancel and the negative button, so it must have been read from the arguments in
     * buildDialog before either runs.
     */
    private Boolean finishActivity;
    /**
     * Every choice offered; copied into a sorted array in buildDialog.
     */
    private ArrayList<String> listItems;
    /**
     * Live selection: item clicks add to it or remove from it, the toggle button fills or clears
     * it, and the positive button passes it to the callback.
     */
    private ArrayList<String> checkedItems;
    /**
     * Initial selection read from the arguments; an empty list means nothing starts checked.
     */
    private ArrayList<String> selectedItems;
    /**
     * Button references stay null until onStart or onShow fetches them, which is why onItemChecked
     * checks each one for null.
     */
    private Button toggleButton;
    private Button positiveButton;
    private Button negativeButton;


    /**
     * The lists go into the Bundle as Serializable and are cast back to ArrayList in buildDialog.
     */
    public static ListDialogFragment newInstance(String title, Boolean finishActivity, ArrayList<String> listItems, ArrayList<String> selectedItems) {
        ListDialogFragment fragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_FINISH_ACTIVITY, finishActivity);
        args.putSerializable(ARG_LIST_ITEMS, listItems);
        args.putSerializable(ARG_SELECTED_ITEMS, selectedItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // AlertDialog creates its buttons only when it is shown, so they are looked up here rather
        // than in buildDialog.
        AlertDialog dialog = (AlertDialog) getDialog();
        toggleButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // Starts the positive button disabled when nothing is pre-selected, so an empty selection
        // cannot be confirmed.
        positiveButton.setEnabled(checkedItems.size() != 0);
    }

    public AlertDialog buildDialog(final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // If the arguments are missing, only an error is logged and the fields keep their previous
        // values.
        if(bundle != null) {
            title = bundle.getString(ARG_TITLE);
            finishActivity = bundle.getBoolean(ARG_FINISH_ACTIVITY);
            listItems = (ArrayList<String>) bundle.getSerializable(ARG_LIST_ITEMS);
            if(bundle.containsKey(ARG_SELECTED_ITEMS)) {
                selectedItems = (ArrayList<String>) bundle.getSerializable(ARG_SELECTED_ITEMS);
            } else selectedItems = new ArrayList<>();
        } else {
            Log.e(TAG, "Arguments is null");
        }

        Activity activity = getActivity();
        if(activity == null) {
            throw new NullPointerException(TAG+": Activity is null");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // After sorting, position i in this array matches list position i, which is how the click
        // listener and toCheckedArray map positions to names.
        final String[] items = sortByNumber(listItems.toArray(new String[listItems.size()]));

        builder.setTitle(title);

        boolean[] checked = null;
        // For example, items {"Axi A1", "Axi A2"} with selection {"Axi A2"} give checked {false,
        // true} and the title "Axi A2".
        if(selectedItems.size() > 0) {
            checkedItems = new ArrayList<>(selectedItems);
            checked = toCheckedArray(items, checkedItems);
            // sortItems sorts checkedItems in place, so the selection list itself ends up in
            // number order.
            builder.setTitle(buildTitle(sortItems(checkedItems)));
        } else checkedItems = new ArrayList<>();

        // Throws ClassCastException when the host activity does not implement SelectionCallback.
        final SelectionCallback callback = (SelectionCallback) getActivity();
        // No initial checked array is given here; pre-selected states are applied in onShow
        // through applyCheckedState.
        builder.setMultiChoiceItems(items, null,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        String item = items[which];
                        onItemChecked(isChecked, item);
                    }
                });

        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the live list itself, not a copy.
                callback.onSelectionConfirmed(checkedItems);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(ListDialogFragment.this.finishActivity) {
                    getActivity().finish();
                }
            }
        });

        // The builder gets a null listener; the real click handler is set on the button in onShow,
        // so toggling does not dismiss the dialog.
        builder.setNeutralButton(R.string.select_all, null);

        final AlertDialog dialog = builder.create();

        if (checked != null) {
            final boolean[] checkedCopy = checked;
            // Posting delays the scroll until the list view has been attached and laid out.
            dialog.getListView().post(new Runnable() {
                @Override
                public void run() {
                    int index = indexOfFirstChecked(checkedCopy);
                    dialog.getListView().setSelection(index);
                }
            });
        }

        final boolean[] checkedCopy = checked;
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (checkedCopy != null) applyCheckedState(dialog, checkedCopy);
                updateToggleButton(dialog);

                // A View click listener on the button replaces the dialog's own handler, which
                // would otherwise close the dialog.
                toggleButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onToggleClicked(dialog);
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Unchecking removes the first equal entry, and the following branches keep the toggle label
     * and the positive button in step with the selection.
     */
    private void onItemChecked(boolean isChecked, String item) {
        if (isChecked) {
            checkedItems.add(item);
        } else if (checkedItems.contains(item)) {
            checkedItems.remove(item);
        }

        if (checkedItems.size() > 0) {
            if(toggleButton != null) toggleButton.setText(R.string.clear_all);
            if(positiveButton != null) positiveButton.setEnabled(true);
        } else {
            if(toggleButton != null)  toggleButton.setText(R.string.select_all);
            if(positiveButton != null) positiveButton.setEnabled(false);
        }

        updateTitle();
    }

    private void updateToggleButton(AlertDialog dialog) {
        if (dialog.getListView().getCheckedItemCount() > 0) {
            toggleButton.setText(R.string.clear_all);
        } else {
            toggleButton.setText(R.string.select_all);
        }
    }

    /**
     * Falls back to position 0 when no entry is true.
     */
    private int indexOfFirstChecked(boolean[] values) {
        final int count = values.length;
        for (int i = 0; i < count; ++i) {
            if (values[i]) return i;
        }
        return 0;
    }

    /**
     * Converts a String array into an array of booleans. booleans are set to true if the corresponding String
     * is contained in the selected items.
     *
     * @param array
     * @param selectedItems
     * @return checked array
     */
    private boolean[] toCheckedArray(String[] array, ArrayList<String> selectedItems)
    {
        final int count = array.length;
        final boolean[] result = new boolean[count];

        for (int i = 0; i < count; ++i) {
            if (selectedItems.contains(array[i])) {
                result[i] = true;
            } else {
                result[i] = false;
            }
        }

        return result;
    }

    /**
     * states was built from the same sorted items array, so its length equals the list count.
     */
    private void applyCheckedState(AlertDialog dialog, boolean[] states) {
        ListView listView = dialog.getListView();
        final int count = listView.getCount();

        for (int i = 0; i < count; ++i) {
            listView.setItemChecked(i, states[i]);
        }
    }

    /**
     * The branch is chosen by the list view's checked count, not by checkedItems; both are then
     * updated together.
     */
    private void onToggleClicked(AlertDialog dialog) {
        ListView listView = dialog.getListView();

        Button button;
        if (listView.getCheckedItemCount() > 0) {
            uncheckAll(listView);

            toggleButton.setText(R.string.select_all);

            button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setEnabled(false);
        } else {
            checkAll(listView);

            toggleButton.setText(R.string.clear_all);

            button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setEnabled(true);
        }

        updateTitle();
    }

    /**
     * setItemChecked does not fire the multi-choice click listener, so checkedItems is rebuilt
     * here directly, in list order.
     */
    private void checkAll(ListView listView) {
        final int count = listView.getCount();

        checkedItems.clear();

        for (int i = 0; i < count; ++i) {
            listView.setItemChecked(i, true);
            checkedItems.add((String)listView.getItemAtPosition(i));
        }
    }

    private void uncheckAll(ListView listView) {
        final int count = listView.getCount();

        checkedItems.clear();

        for (int i = 0; i < count; ++i) {
            listView.setItemChecked(i, false);
        }
    }

    /**
     * Example: "Lith A10" and "Lith A2" share the text part "Lith A", so they compare as 10 versus
     * 2 and A2 comes first. Text parts are tested for equality ignoring case, but ordered with a
     * case-sensitive comparison.
     */
    private String[] sortByNumber(String[] items) {
        Arrays.sort(items, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                String textPart1 = getTextPart(o1);
                String textPart2 = getTextPart(o2);

                if (textPart1.equalsIgnoreCase(textPart2)) {
                    // Both values are non-negative or -1, so the subtraction cannot overflow.
                    return getNumberPart(o1) - getNumberPart(o2);
                } else {
                    return textPart1.compareTo(textPart2);
                }
            }
        });
        return items;
    }

    /**
     * Same ordering as sortByNumber, but applied in place to a list.
     */
    private ArrayList<String> sortItems(ArrayList<String> items) {
        Collections.sort(items, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                String textPart1 = getTextPart(o1);
                String textPart2 = getTextPart(o2);

                if (textPart1.equalsIgnoreCase(textPart2)) {
                    return getNumberPart(o1) - getNumberPart(o2);
                } else {
                    return textPart1.compareTo(textPart2);
                }
            }
        });
        return items;
    }

    private int getNumberPart(String inputString) {
        // All digits are joined wherever they occur, so "A1 B2" yields 12.
        String extractedValue = CharMatcher.inRange('0', '9').retainFrom(inputString);
        // Stays -1 when there are no digits or the digits overflow int, which sorts such names
        // first among names with equal text.
        int number = -1;
        try {
            number = Integer.parseInt(extractedValue);
        } catch (NumberFormatException e) {
        }
        return number;
    }

    private String getTextPart(String s) {
        return CharMatcher.inRange('0', '9').removeFrom(s);
    }

    /**
     * Runs on back press or outside touch, but not on the negative button, which has its own
     * finish check.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Activity activity = getActivity();
        if (activity != null) {
            if (finishActivity) {
                activity.finish();
            }
        }
    }

    private void updateTitle() {
        if(checkedItems.size() > 0) {
            String newTitle = buildTitle(sortItems(checkedItems));
            getDialog().setTitle(newTitle);
        } else {
            // With nothing checked, the title falls back to the title argument.
            getDialog().setTitle(title);
        }
    }

    /**
     * The list must not be empty, since iterator.next would throw; both callers check for a size
     * above zero first. Example: ["Lith A1", "Lith B2"] gives "Lith A1/B2".
     */
    private String buildTitle(ArrayList<String> items) {
        Iterator<String> iterator = items.iterator();
        String result = iterator.next();

        while(iterator.hasNext()) {
            // StringUtils.split drops empty tokens, so runs of spaces count as one separator.
            String[] parts = StringUtils.split(iterator.next(), " ");

            if(parts.length > 1) {
                result = result + "/" + parts[1];
            } else Log.wtf(TAG, "Relic has "+parts.length+" part(s) seperated by a whitespace");
        }
        return result;
    }
}
