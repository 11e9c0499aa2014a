/*
 * Maps invoice-application records from a server JSON array to rows of the ORMLite invoiceApply
 * table. parseList walks the array and hands each element to parseObject. parseObject stamps the
 * record with the user id stored in PreferenceStore and copies the server fields. An element that
 * fails to parse is dropped, and the rest of the list is still returned.
 */
package com.valdador.ep.models;

import com.valdador.ep.helper.PreferenceStore;
import com.valdador.ep.util.PriceFormatter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 开票申请记录
 */
@DatabaseTable(tableName = "invoiceApply")
public class InvoiceApply {

	/**
	 * Taken from the PREF_USER_ID preference rather than from the JSON.
	 */
	@DatabaseField
	private String userId;
	
	@DatabaseField
	private int applyId;
	
	/**
	 * Filled from "ApplyAmount" after PriceFormatter.formatPrice, kept as BigDecimal so the
	 * decimal value is exact.
	 */
	@DatabaseField
	private BigDecimal applyAmount;
	
	@DatabaseField
	private String applyTime;
	
	@DatabaseField
	private String invoiceTitle;
	
	@DatabaseField
	private String receiver;
	
	@DatabaseField
	private String receiverPhone;
	
	@DatabaseField
	private String receiverAddress;
	
	/**
	 * Copied from the integer "State" key.
	 */
	@DatabaseField
	private int recordState;
	
	@DatabaseField
	private String recordMessage;
	
	@DatabaseField
	private String applyNumber;

	public BigDecimal getApplyAmount() {
		return applyAmount;
	}

	public String getApplyTime() {
		return applyTime;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public int getRecordState() {
		return recordState;
	}

	/**
	 * json 转实体
	 */
	private static InvoiceApply parseObject(JSONObject json) {
		// Created before the try so that an empty stored user id still returns this instance.
		InvoiceApply invoiceApply = new InvoiceApply();
		try {
			// PreferenceStore is set up by EPApp.onCreate, so the context can be left out here.
			String userId = PreferenceStore.getInstance(null).getString("PREF_USER_ID");
			// With an empty id no JSON is read, and the caller gets an instance whose fields are
			// all null or 0; parseList adds it like any other record.
			if(!userId.isEmpty()) {
				invoiceApply.userId = userId;
				invoiceApply.applyId = json.getInt("ApplyID");
				invoiceApply.applyNumber = json.getString("ApplyNumber");
				invoiceApply.recordState = json.getInt("State");
				invoiceApply.recordMessage = json.getString("Reason");
				invoiceApply.applyTime = json.getString("ApplyDate");
				// Only JSONException is caught here, so a NumberFormatException from the
				// BigDecimal constructor leaves both parseObject and parseList.
				invoiceApply.applyAmount = new BigDecimal(PriceFormatter.formatPrice(json.getString("ApplyAmount")));
				invoiceApply.receiver = json.getString("Receiver");
				invoiceApply.receiverPhone = json.getString("ReceiverPhone");
			}
		} catch(JSONException e) {
			e.printStackTrace();
			// A missing or mistyped key discards the whole object, including any fields already
			// copied.
			invoiceApply = null;
		}
	
		return invoiceApply;
	}
	
	/**
	 * json 转实体list
	 */
	public static List<InvoiceApply> parseList(JSONArray jsonArray) {
		List<InvoiceApply> invoiceApplys = new ArrayList<>();
		for(int i = 0; i < jsonArray.length(); i++) {
			// The try is per element, so one bad entry is skipped and later ones are still parsed;
			// a three-element array with an unreadable middle entry yields two records.
			try {
				InvoiceApply invoiceApply = InvoiceApply.parseObject(jsonArray.getJSONObject(i));
				if(invoiceApply != null) {
					invoiceApplys.add(invoiceApply);
				}
			} catch(JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Never null; an empty array gives an empty list.
		return invoiceApplys;
	}

	@Override
	public String toString() {
		return "InvoiceApply{" +
				"userId='" + userId + '\'' +
				", applyId=" + applyId +
				", applyAmount=" + applyAmount +
				", applyTime='" + applyTime + '\'' +
				", invoiceTitle='" + invoiceTitle + '\'' +
				", receiver='" + receiver + '\'' +
				", receiverPhone='" + receiverPhone + '\'' +
				", receiverAddress='" + receiverAddress + '\'' +
				", recordState=" + recordState +
				", recordMessage='" + recordMessage + '\'' +
				", applyNumber='" + applyNumber + '\'' +
				'}';
	}
}
