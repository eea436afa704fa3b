/*
 * Supplies a Vector of bank names to an AdapterView and inflates spinner_item_list_cell with the
 * name at each position. getCount returns 0 for a null or empty Vector, so no row is asked for
 * then.
 */
package com.quamevex.ludojackpot.Adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.ludojackpot.R;

import java.util.Vector;

public class BankListAdapter extends BaseAdapter {
    private Vector<String> vecBankList;
    private Context context;

    public BankListAdapter(Context context, Vector<String> _vecBankList) {
        this.context = context;
        this.vecBankList = _vecBankList;
    }

    @Override
    public int getCount() {
        if(vecBankList != null && vecBankList.size() > 0) {
            return vecBankList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return vecBankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row ID, so an ID follows the position rather than the bank
        // name if the Vector changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        String temp = vecBankList.get(position);

        LayoutInflater mInflater = LayoutInflater.from(context);
        // A new row is inflated on every call, with no parent and without reusing the passed-in
        // view.
        View v1 = mInflater.inflate(R.layout.spinner_item_list_cell, null);
        TextView text1 = (TextView) v1.findViewById(R.id.tvSpinnerItem);
        text1.setText(temp);
        return v1;
    }
}
