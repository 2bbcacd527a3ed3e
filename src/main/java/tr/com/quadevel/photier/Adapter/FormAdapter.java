/*
 * Renders a dynamic form in a RecyclerView, one row per FormInput, whose JSON property supplies
 * the title, options and flags. Each row layout holds a text section, a checkbox section and a
 * dropdown section, and binding shows only the section that matches the input type. Edits flow
 * back into the FormInput objects: a per-holder text watcher writes Text into the list entry at
 * its current position, the checkbox listener writes Checked and the spinner listener writes
 * Selection. Reading the list therefore gives what the user entered, even after rows are recycled.
 * An input with a non-empty Error gets a red title.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.quadevel.photier.Models.FormInput;
import tr.com.quadevel.photier.R;

public class FormAdapter extends RecyclerView.Adapter<FormAdapter.ViewHolder> {

    private final List<FormInput> mData;
    private final Context ctx;
    private ItemClickListener mClickListener;

    private final Map<Integer, TextWatcher> textListeners = new HashMap<>();

    // data is passed into the constructor
    public FormAdapter(Context context, List<FormInput> data) {
        this.mData = data;
        this.ctx = context;
    }


    public FormInput getItemAt(int i) {
        return mData.get(i);
    }

    // inflates the row layout from xml when needed
    @Override
    public FormAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_form_element, parent, false);

        // Each holder gets its own watcher, attached once in the holder's constructor and pointed
        // at a new position on every bind.
        final EditTextWatcher watcher = new EditTextWatcher();
        return new ViewHolder(view, watcher);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final FormAdapter.ViewHolder holder, int position) {
        // The watcher must point at the new row before enableTextInput calls setText, because
        // setText fires onTextChanged. In the other order, the new row's text would be written
        // into the item this holder showed before.
        holder.watcher.updatePosition(holder.getAdapterPosition());
        final FormInput input = mData.get(position);
        final JSONObject property = input.property;

        try {
            String title = property.getString("title");
            // A required field is marked. For example, "Name" becomes "Name *".
            if (property.optBoolean("required")) {
                title += " *";
            }
            // TEXT and NUMBER share the text section and differ only in the keyboard input type.
            switch (input.Type) {
                case TEXT:
                    holder.textInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    enableTextInput(holder, title, input);
                    break;
                case NUMBER:
                    holder.textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    enableTextInput(holder, title, input);
                    break;
                case CHECKBOX:
                    enableCheckboxInput(holder, title, input);
                    break;
                case DROPDOWN:
                    enableDropdownInput(holder, title, input);
                    break;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void enableDropdownInput(ViewHolder holder, String title, final FormInput input) {
        final JSONObject property = input.property;
        holder.checkBoxLayout.setVisibility(View.GONE);
        holder.spinnerLayout.setVisibility(View.VISIBLE);
        holder.textLayout.setVisibility(View.GONE);
        holder.spinnerTitle.setText(Html.fromHtml(title));
        holder.spinnerTitle.setMovementMethod(LinkMovementMethod.getInstance());
        holder.spinnerTitle.setTextColor(ctx.getResources().getColor(R.color.drawerBg));
        // The title is first reset to the normal color because the holder may be recycled from a
        // row that had an error; a non-empty Error then turns it red.
        if (input.Error != null && input.Error.length() > 0) {
            holder.spinnerTitle.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_dark));
        }

        try {
            JSONArray arr = property.getJSONArray("enum");
            List<String> list = new ArrayList<>();
            int firstOptionIndex = 0;
            // maps each option to its index in the spinner
            Map<String, Integer> optionIndex = new HashMap<>();
            // The presence of the "required" key decides this, not its value. Without the key, an
            // empty first entry lets the user choose nothing, and every option moves down one
            // index. For example, enum ["A","B"] without "required" gives ["", "A", "B"], with "A"
            // at 1 and "B" at 2. A property with required false gets no empty entry, and its title
            // gets no star either.
            if (!property.has("required")) {
                list.add("");
                optionIndex.put("", 0);
                firstOptionIndex = 1;
            }
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.getString(i));
                optionIndex.put(arr.getString(i), firstOptionIndex + i);
            }
            // A fresh adapter and listener are set on every bind, so a recycled spinner shows only
            // this input's options and writes only to this input.
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_dropdown_item, list);
            holder.spinner.setAdapter(adapter);
            holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the shown text, so choosing the empty entry stores the empty string.
                    input.Selection = adapter.getItem(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });

            // A null or empty Selection leaves the spinner at the first entry of its new adapter.
            if (input.Selection != null && input.Selection.length() > 0) {
                // If the saved value is not among the options, optionIndex.get returns null and unboxing
                // throws NullPointerException. The catch in onBindViewHolder records it.
                holder.spinner.setSelection(optionIndex.get(input.Selection));
            }
        } catch (JSONException e) {

        }
    }

    private void enableCheckboxInput(final ViewHolder holder, String title, final FormInput input) {
        holder.checkBoxLayout.setVisibility(View.VISIBLE);
        holder.spinnerLayout.setVisibility(View.GONE);
        holder.textLayout.setVisibility(View.GONE);
        holder.checkBoxTitle.setText(Html.fromHtml(title));
        holder.checkBoxTitle.setMovementMethod(LinkMovementMethod.getInstance());
        holder.checkBoxTitle.setTextColor(ctx.getResources().getColor(R.color.drawerBg));
        if (input.Error != null && input.Error.length() > 0) {
            holder.checkBoxTitle.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_dark));
        }
        // The new listener is installed before setChecked, so any change that setChecked fires
        // lands in this input. In the other order, the new value would reach the listener of the
        // row this holder showed before.
        holder.checkBox.setOnCheckedChangeListener((compoundButton, checked) -> input.Checked = checked);
        holder.checkBox.setChecked(input.Checked);
    }

    private void enableTextInput(ViewHolder holder, String title, FormInput input) {
        JSONObject property = input.property;
        holder.checkBoxLayout.setVisibility(View.GONE);
        holder.spinnerLayout.setVisibility(View.GONE);
        holder.textLayout.setVisibility(View.VISIBLE);
        holder.textTitle.setText(Html.fromHtml(title));
        holder.textTitle.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textTitle.setTextColor(ctx.getResources().getColor(R.color.drawerBg));
        if (input.Error != null && input.Error.length() > 0) {
            holder.textTitle.setTextColor(ctx.getResources().getColor(android.R.color.holo_red_dark));
        }
        try {
            // "description" is optional. When it is missing, the description view is hidden.
            holder.textDescription.setText(property.getString("description"));
            holder.textDescription.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            holder.textDescription.setVisibility(View.GONE);
        }
        // setText fires the watcher, which writes the same text back into this input, because
        // onBindViewHolder has already updated the watcher's position.
        holder.textInput.setText(input.Text);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ConstraintLayout textLayout;
        TextView textTitle;
        TextView textDescription;
        TextInputEditText textInput;

        ConstraintLayout checkBoxLayout;
        CheckBox checkBox;
        TextView checkBoxTitle;

        ConstraintLayout spinnerLayout;
        Spinner spinner;
        TextView spinnerTitle;

        View view;

        /**
         * Attached to textInput once; kept here so each bind can point it at the holder's current
         * position.
         */
        EditTextWatcher watcher;

        ViewHolder(View itemView, EditTextWatcher watcher) {
            super(itemView);
            view = itemView;
            textLayout = itemView.findViewById(R.id.text_element);
            textTitle = itemView.findViewById(R.id.text_title);
            textDescription = itemView.findViewById(R.id.text_desc);
            textInput = itemView.findViewById(R.id.text_input);

            checkBoxLayout = itemView.findViewById(R.id.checkbox_element);
            checkBox = itemView.findViewById(R.id.checkbox_check);
            checkBoxTitle = itemView.findViewById(R.id.checkbox_title);

            spinnerLayout = itemView.findViewById(R.id.spinner_element);
            spinner = itemView.findViewById(R.id.spinner);
            spinnerTitle = itemView.findViewById(R.id.spinner_title);
            // The whole row forwards clicks to the listener set through setClickListener, passing
            // getAdapterPosition, which can be -1 while the row is being removed.
            itemView.setOnClickListener(this);


            this.watcher = watcher;
            textInput.addTextChangedListener(watcher);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Only one listener is kept. A later call replaces it, and null turns click forwarding
        // off.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private class EditTextWatcher implements TextWatcher {
        /**
         * Index into mData of the row this watcher's holder currently shows; updatePosition sets
         * it at the start of each bind.
         */
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Every text change replaces the stored Text of that item. Within this adapter, this
            // is the only place that assigns Text.
            mData.get(position).Text = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // no op
        }
    }
}
