/*
 * Gson model of an order. It holds cargo and contact fields, print options with their prices,
 * currency country code and symbol, event and user IDs, order date, type, pay status and total
 * price.
 */
package tr.com.quadevel.photier.Core.Api.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order implements Serializable {
    public static final int ORDER_TYPE = 2;

    /**
     * Fields typed Object take whatever shape the JSON holds: Gson gives a String, Double, map,
     * list or null. Callers must check the type before using them.
     */
    @SerializedName("CargoName")
    @Expose
    public Object cargoName;
    @SerializedName("CargoPhone")
    @Expose
    public Object cargoPhone;
    @SerializedName("CargoStatus")
    @Expose
    public Object cargoStatus;
    @SerializedName("CargoSurname")
    @Expose
    public Object cargoSurname;
    @SerializedName("Color")
    @Expose
    public Object color;
    /**
     * Prices are Floats, read as sent; this class does not derive totalPrice from the part prices.
     */
    @SerializedName("ColorPrice")
    @Expose
    public Float colorPrice;
    @SerializedName("CountryCode")
    @Expose
    public String countryCode;
    @SerializedName("CountrySymbol")
    @Expose
    public String countrySymbol;
    @SerializedName("EventID")
    @Expose
    public Integer eventID;
    @SerializedName("ID")
    @Expose
    public Integer iD;
    /**
     * The key isDelete is spelled differently from the isDeleted key in other models, and it must
     * match the server as written.
     */
    @SerializedName("isDelete")
    @Expose
    public Boolean isDelete;
    @SerializedName("OrderDate")
    @Expose
    public String orderDate;
    @SerializedName("OrderType")
    @Expose
    public Integer orderType;
    @SerializedName("PaperQuality")
    @Expose
    public Object paperQuality;
    @SerializedName("PaperQualityPrice")
    @Expose
    public Float paperQualityPrice;
    @SerializedName("PaperSize")
    @Expose
    public Object paperSize;
    @SerializedName("PaperSizePrice")
    @Expose
    public Float paperSizePrice;
    @SerializedName("PayStatus")
    @Expose
    public Integer payStatus;
    @SerializedName("TotalPrice")
    @Expose
    public Float totalPrice;
    @SerializedName("UserAddressID")
    @Expose
    public Object userAddressID;
    @SerializedName("UserID")
    @Expose
    public Long userID;

}
