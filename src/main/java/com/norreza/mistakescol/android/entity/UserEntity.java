/*
 * Holds the profile and carries it between screens through Android's Parcel mechanism. Gson fills
 * the fields by name, with classX mapped through @SerializedName because class is a keyword. The
 * protected Parcel constructor and writeToParcel copy every field in one fixed order, and each
 * nested bean does the same for its own fields. The outer parcel embeds the three beans with
 * writeParcelable, so a bean that is null still round-trips as null. Only school and delivery_info
 * can be replaced after creation; everything else is read-only.
 */
package com.norreza.mistakescol.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user profile (data of UserApi.getUserInfo). Parcelable because it travels in Intents as
 * "userEntity"; the school and the delivery info travel alone as "schoolBean" and
 * "deliveryInfoBean".
 */
public class UserEntity implements Parcelable {

    private int id;
    private String member_no;
    private String username;
    /**
     * mobile, email and email_backup are independent strings, and none of them is checked or
     * formatted here.
     */
    private String mobile;
    private String email;
    private String email_backup;
    private String avatar;
    private String print_id;
    /**
     * role is the int id and role_name the matching text; both are received together, and nothing
     * here keeps them in step.
     */
    private int role;
    private String role_name;
    /**
     * Same pairing as role: grade is the code and grade_name its text.
     */
    private String grade;
    private String grade_name;
    @SerializedName("class")
    private String classX;
    private String qq;
    private String alipay;
    private String wxpay;
    /**
     * These print preferences are ints; when the JSON has no value for one, it reads 0.
     */
    private int is_urgent;
    private int sets_no_answer;
    private int sets_with_answer;
    private int sets_mixed;
    private int print_side;
    private int print_color;
    /**
     * Page amounts are doubles and cross the parcel with writeDouble, so fractions survive the
     * trip between screens.
     */
    private double pages;
    private double buy_pages_remain;
    /**
     * Each nested bean may be null when its key is missing, and writeParcelable and readParcelable
     * carry that null across.
     */
    private SchoolBean school;
    private DeliveryInfoBean delivery_info;
    private PrintInfoBean print_info;

    /**
     * The public no-arg constructor leaves every field at its default, and Gson can use it to
     * build the object before filling the fields.
     */
    public UserEntity() {
    }

    public int getId() {
        return id;
    }

    public String getMember_no() {
        return member_no;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getEmail_backup() {
        return email_backup;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPrint_id() {
        return print_id;
    }

    public int getRole() {
        return role;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getGrade() {
        return grade;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public String getClassX() {
        return classX;
    }

    public String getQq() {
        return qq;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getWxpay() {
        return wxpay;
    }

    public int getIs_urgent() {
        return is_urgent;
    }

    public int getSets_no_answer() {
        return sets_no_answer;
    }

    public int getSets_with_answer() {
        return sets_with_answer;
    }

    public int getSets_mixed() {
        return sets_mixed;
    }

    public int getPrint_side() {
        return print_side;
    }

    public int getPrint_color() {
        return print_color;
    }

    public double getPages() {
        return pages;
    }

    public double getBuy_pages_remain() {
        return buy_pages_remain;
    }

    public SchoolBean getSchool() {
        return school;
    }

    /**
     * Replaces the whole school bean on this object; copies made earlier by parceling keep the old
     * one.
     */
    public void setSchool(SchoolBean school) {
        this.school = school;
    }

    public DeliveryInfoBean getDelivery_info() {
        return delivery_info;
    }

    /**
     * Replaces the whole delivery bean; the old bean object is not changed.
     */
    public void setDelivery_info(DeliveryInfoBean delivery_info) {
        this.delivery_info = delivery_info;
    }

    /**
     * print_info has no setter, so it is set only by deserialization or by the Parcel constructor.
     */
    public PrintInfoBean getPrint_info() {
        return print_info;
    }

    /**
     * Each area level carries an int id next to its display text, and the parcel code writes them
     * interleaved: school first, then id and name for province, city and area.
     */
    public static class SchoolBean implements Parcelable {
        private String school;
        private int province_id;
        private String province;
        private int city_id;
        private String city;
        private int area_id;
        private String area;

        /**
         * No-arg constructor for building a school bean by hand with the setters, or through Gson.
         */
        public SchoolBean() {
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public int getProvince_id() {
            return province_id;
        }

        /**
         * Ids and names have separate setters, so a caller changing the province must set both to
         * keep them matching.
         */
        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getArea_id() {
            return area_id;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        /**
         * Reads follow writeToParcel exactly; if one order changes and the other does not, values
         * shift into the wrong fields or the read fails.
         */
        protected SchoolBean(Parcel in) {
            school = in.readString();
            province_id = in.readInt();
            province = in.readString();
            city_id = in.readInt();
            city = in.readString();
            area_id = in.readInt();
            area = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(school);
            dest.writeInt(province_id);
            dest.writeString(province);
            dest.writeInt(city_id);
            dest.writeString(city);
            dest.writeInt(area_id);
            dest.writeString(area);
        }

        /**
         * 0 means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR is the static field Android looks up to rebuild a SchoolBean, including when
         * UserEntity calls readParcelable.
         */
        public static final Creator<SchoolBean> CREATOR = new Creator<SchoolBean>() {
            @Override
            public SchoolBean createFromParcel(Parcel in) {
                return new SchoolBean(in);
            }

            @Override
            public SchoolBean[] newArray(int size) {
                return new SchoolBean[size];
            }
        };
    }

    /**
     * All six fields are strings, written and read in declaration order; unlike SchoolBean, there
     * are no ids beside the place names.
     */
    public static class DeliveryInfoBean implements Parcelable {
        private String receiver;
        private String receiver_tel;
        private String province;
        private String city;
        private String area;
        private String address;

        public DeliveryInfoBean() {
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getReceiver_tel() {
            return receiver_tel;
        }

        public void setReceiver_tel(String receiver_tel) {
            this.receiver_tel = receiver_tel;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        protected DeliveryInfoBean(Parcel in) {
            receiver = in.readString();
            receiver_tel = in.readString();
            province = in.readString();
            city = in.readString();
            area = in.readString();
            address = in.readString();
        }

        /**
         * The order here defines the layout the constructor above reads, so keep both in step when
         * adding a field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(receiver);
            dest.writeString(receiver_tel);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(area);
            dest.writeString(address);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds a DeliveryInfoBean from a parcel, and newArray sizes the arrays for typed array
         * reads.
         */
        public static final Creator<DeliveryInfoBean> CREATOR = new Creator<DeliveryInfoBean>() {
            @Override
            public DeliveryInfoBean createFromParcel(Parcel in) {
                return new DeliveryInfoBean(in);
            }

            @Override
            public DeliveryInfoBean[] newArray(int size) {
                return new DeliveryInfoBean[size];
            }
        };
    }

    /**
     * The saved print settings (UserApi.savePrintInfo).
     */
    public static class PrintInfoBean implements Parcelable {
        /**
         * There are no setters, so these values come only from deserialization or the parcel
         * constructor.
         */
        private String name;
        private String email;
        private String province;
        private String city;
        private String area;
        private String address;
        private String tel;
        private String tel_2;

        /**
         * The no-arg constructor leaves all eight fields null.
         */
        public PrintInfoBean() {
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getTel_2() {
            return tel_2;
        }

        /**
         * Eight readString calls in the same order writeToParcel writes them; a null string that
         * was written is read back as null.
         */
        protected PrintInfoBean(Parcel in) {
            name = in.readString();
            email = in.readString();
            province = in.readString();
            city = in.readString();
            area = in.readString();
            address = in.readString();
            tel = in.readString();
            tel_2 = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(email);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(area);
            dest.writeString(address);
            dest.writeString(tel);
            dest.writeString(tel_2);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PrintInfoBean> CREATOR = new Creator<PrintInfoBean>() {
            @Override
            public PrintInfoBean createFromParcel(Parcel in) {
                return new PrintInfoBean(in);
            }

            @Override
            public PrintInfoBean[] newArray(int size) {
                return new PrintInfoBean[size];
            }
        };
    }

    /**
     * Rebuilds the profile field by field in the exact order writeToParcel uses. Ints, strings and
     * doubles must line up type for type, because a Parcel holds no field names. The three beans
     * come last, and each read passes its bean's class loader so that bean's CREATOR can be found.
     */
    protected UserEntity(Parcel in) {
        id = in.readInt();
        member_no = in.readString();
        username = in.readString();
        mobile = in.readString();
        email = in.readString();
        email_backup = in.readString();
        avatar = in.readString();
        print_id = in.readString();
        role = in.readInt();
        role_name = in.readString();
        grade = in.readString();
        grade_name = in.readString();
        classX = in.readString();
        qq = in.readString();
        alipay = in.readString();
        wxpay = in.readString();
        // Six int settings in a row; swapping any two of them would pass silently, since they
        // share a type.
        is_urgent = in.readInt();
        sets_no_answer = in.readInt();
        sets_with_answer = in.readInt();
        sets_mixed = in.readInt();
        print_side = in.readInt();
        print_color = in.readInt();
        // The doubles follow the ints, and reading them as ints would misalign every read after
        // them.
        pages = in.readDouble();
        buy_pages_remain = in.readDouble();
        // Returns null when null was written, so a profile without a school survives the trip.
        school = in.readParcelable(SchoolBean.class.getClassLoader());
        delivery_info = in.readParcelable(DeliveryInfoBean.class.getClassLoader());
        print_info = in.readParcelable(PrintInfoBean.class.getClassLoader());
    }

    /**
     * Writes the same sequence the constructor reads, so add any new field at the same place in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(member_no);
        dest.writeString(username);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(email_backup);
        dest.writeString(avatar);
        dest.writeString(print_id);
        dest.writeInt(role);
        dest.writeString(role_name);
        dest.writeString(grade);
        dest.writeString(grade_name);
        dest.writeString(classX);
        dest.writeString(qq);
        dest.writeString(alipay);
        dest.writeString(wxpay);
        dest.writeInt(is_urgent);
        dest.writeInt(sets_no_answer);
        dest.writeInt(sets_with_answer);
        dest.writeInt(sets_mixed);
        dest.writeInt(print_side);
        dest.writeInt(print_color);
        dest.writeDouble(pages);
        dest.writeDouble(buy_pages_remain);
        // flags are passed on to the nested beans, whose own writeToParcel methods ignore them.
        dest.writeParcelable(school, flags);
        dest.writeParcelable(delivery_info, flags);
        dest.writeParcelable(print_info, flags);
    }

    /**
     * Neither this object nor its beans hold file descriptors, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Intent extras and readParcelable rebuild a UserEntity through the Parcel constructor,
     * and newArray backs array reads.
     */
    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
