/*
 * Describes a parking discount in one of two shapes, told apart by type. Type 0 is built by the
 * eight-argument constructor and fills the day, night and whole-day charge fields, while type 1 is
 * built by fromJson from a parking-card JSON object and fills id and the integral, validity and
 * description fields. Fields of the other shape stay null or zero. The getters expose both shapes,
 * and toString prints every field whatever the type.
 */
package com.valdador.ep.models;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class Discount {
    //优惠名称
    private String name;
    //优惠白天开始时间
    private String dayChargeTime;
    //优惠白天收费
    private BigDecimal dayCharge;
    //单位
    private int dayChargeUnit;
    //优惠夜间开始时间
    private String nightChargeTime;
    //优惠夜间收费
    private BigDecimal nightCharge;
    //单位
    private int nightChargeUnit;
    //优惠整天收费
    private BigDecimal wholeDayCharge;
    //该优惠的类型
    private int type;   //type == 0为系统默认，type == 1为停车卡
    //优惠ID（停车卡才会有）
    private int id;

    //创建优惠（系统默认）
    public Discount(String name, String dayChargeTime, BigDecimal dayCharge, int dayChargeUnit, String nightChargeTime, BigDecimal nightCharge, int nightChargeUnit, BigDecimal wholeDayCharge) {
        this.name = name;
        this.dayChargeTime = dayChargeTime;
        this.dayCharge = dayCharge;
        this.dayChargeUnit = dayChargeUnit;
        this.nightChargeTime = nightChargeTime;
        this.nightCharge = nightCharge;
        this.nightChargeUnit = nightChargeUnit;
        this.wholeDayCharge = wholeDayCharge;
        // Marks this as the default shape; id and every parking-card field are left unset.
        this.type = 0;
    }

    //创建优惠（停车卡）
    public Discount() {

    }


    //停车卡
    private String integralName;
    //优惠方式
    private int discountType;
    //消费打折
    private int consumerDiscount;
    //积分支付需要满足的积分数量
    private int needIntegral;
    //积分支付抵扣货币
    private int integralDiscount;
    //有效起止日期
    private String validStartDate;
    private String validEndDate;
    //有效起止时间
    private String validStartTime;
    private String validEndTime;
    //节假日有效
    private boolean isHoliday;
    //有效期类型
    private int validDateType;

    private String description;


    /**
     * 根据JSONObject创建一个Discount类对象(停车卡)
     */
    public static Discount fromJson(JSONObject json) {
        // Uses the empty constructor, so the charge fields of the default shape stay null or zero.
        Discount discount = new Discount();
        // type is set before parsing starts, so even a failed parse returns a parking-card
        // discount.
        discount.type = 1;
        // Keys are read in order inside one try. The first missing or mistyped key throws
        // JSONException, its stack trace is printed, and the object is still returned with that
        // field and every later one at its default. For example, without StartTime,
        // validStartTime, validEndTime, isHoliday, validDateType and description all stay unset.
        try{
            // id is assigned only here, so default-shape discounts keep id 0.
            discount.id = json.getInt("ID");
            discount.integralName = json.getString("Name");
            discount.discountType = json.getInt("DiscountType");
            discount.consumerDiscount = json.getInt("ConsumerDiscount");
            discount.needIntegral = json.getInt("NeedIntegral");
            discount.integralDiscount = json.getInt("IntegralDiscount");
            discount.validStartDate = json.getString("StartDate");
            discount.validEndDate = json.getString("EndDate");
            discount.validStartTime = json.getString("StartTime");
            discount.validEndTime = json.getString("EndTime");
            // isHoliday becomes true only when IsHoliday is 0; any other number, such as 1, gives
            // false.
            discount.isHoliday = (json.getInt("IsHoliday") == 0);
            discount.validDateType = json.getInt("ValidDateType");
            discount.description = json.getString("Description");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return discount;
    }

    public String getName() {
        return name;
    }

    public String getDayChargeTime() {
        return dayChargeTime;
    }

    public BigDecimal getDayCharge() {
        return dayCharge;
    }

    public int getDayChargeUnit() {
        return dayChargeUnit;
    }

    public String getNightChargeTime() {
        return nightChargeTime;
    }

    public BigDecimal getNightCharge() {
        return nightCharge;
    }

    public int getNightChargeUnit() {
        return nightChargeUnit;
    }

    public BigDecimal getWholeDayCharge() {
        return wholeDayCharge;
    }

    /**
     * 0 for the default shape, 1 for a parking card; no other value is assigned in this class.
     */
    public int getType() {
        return type;
    }

    public String getValidStartDate() {
        return validStartDate;
    }

    public String getValidEndDate() {
        return validEndDate;
    }

    public String getValidStartTime() {
        return validStartTime;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public int getValidDateType() {
        return validDateType;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // A default-shape discount prints id=0 and null card fields, and a card discount prints
        // null charge fields.
        return "Discount{" +
                "name='" + name + '\'' +
                ", dayChargeTime='" + dayChargeTime + '\'' +
                ", dayCharge=" + dayCharge +
                ", dayChargeUnit=" + dayChargeUnit +
                ", nightChargeTime='" + nightChargeTime + '\'' +
                ", nightCharge=" + nightCharge +
                ", nightChargeUnit=" + nightChargeUnit +
                ", wholeDayCharge=" + wholeDayCharge +
                ", type=" + type +
                ", id=" + id +
                ", integralName='" + integralName + '\'' +
                ", discountType=" + discountType +
                ", consumerDiscount=" + consumerDiscount +
                ", needIntegral=" + needIntegral +
                ", integralDiscount=" + integralDiscount +
                ", validStartDate='" + validStartDate + '\'' +
                ", validEndDate='" + validEndDate + '\'' +
                ", validStartTime='" + validStartTime + '\'' +
                ", validEndTime='" + validEndTime + '\'' +
                ", isHoliday=" + isHoliday +
                ", validDateType=" + validDateType +
                ", description='" + description + '\'' +
                '}';
    }
}
