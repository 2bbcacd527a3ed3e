/*
 * Binds each Order to a row showing its ID through the ORDER_NO string, its total price followed
 * by TRY, and its order date reformatted by TimeUtil. Views are looked up again on every bind,
 * with no holder. A null item leaves a recycled row showing its earlier content.
 */
package tr.com.quadevel.photier.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tr.com.quadevel.photier.Core.Api.Model.Order;
import tr.com.quadevel.photier.Core.Utils.TimeUtil;
import tr.com.quadevel.photier.R;

public class OrderAdapter extends ArrayAdapter<Order> {

    public OrderAdapter(Context context, List<Order> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_order, null);
        }

        Order orderItem = getItem(position);
        if (orderItem != null) {
            TextView orderNumber = convertView.findViewById(R.id.order_number);
            TextView price = convertView.findViewById(R.id.order_price);
            TextView orderDate = convertView.findViewById(R.id.order_date);

            // The ID is converted to text before it goes into the ORDER_NO format string.
            orderNumber.setText(getContext().getString(R.string.ORDER_NO, String.valueOf(orderItem.iD)));
            // The price is concatenated as is, so its formatting follows the field's own string
            // form.
            price.setText(orderItem.totalPrice + " TRY");

            // The date is expected as "yyyy-MM-dd'T'HH:mm:ss". If parsing fails, a stack trace is
            // printed and the date view is emptied.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // This initial value is never shown; on success it is replaced by the parsed date, and
            // on failure the date view is cleared.
            Date tempDate = new Date();
            try {
                tempDate = formatter.parse(orderItem.orderDate);
                orderDate.setText(TimeUtil.convertDateToString(tempDate, "dd.MM.yyy"));
            } catch (ParseException e) {
                e.printStackTrace();
                orderDate.setText("");
            }
        }

        return convertView;
    }
}
