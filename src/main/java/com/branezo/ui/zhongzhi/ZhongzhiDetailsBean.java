/*
 * Describes the result of a request as a tree of plain holders: the xUtils @HttpResponse
 * annotation names JsonResponseParser to turn the response into this class, whose data field holds
 * one Data object. Data groups a Geodeticprobe reading, a goods list of MallListBean.Bean, one
 * Special, lists of PlantLog and PlantCalendar entries, one Tips and one Newadd. Every nested type
 * only has a getter and setter per field, so nothing is validated, converted or defaulted beyond
 * Java's own field defaults. Callers walk the tree from getData() down and must null-check each
 * level, since any object or list that is never set stays null.
 */
package com.branezo.ui.zhongzhi;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;
import com.branezo.ui.home.mall.MallListBean;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils reads this annotation when a request's result type is this class and hands the response
 * to JsonResponseParser; removing or changing it changes how the response becomes an object.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ZhongzhiDetailsBean extends BaseBean
{

	/**
	 * Declared with Data as its return type, so callers reach the nested structure without a cast;
	 * it returns the field as it stands, null until something sets it.
	 */
	@Override
	public Data getData()
	{
		return data;
	}

	public void setData(Data data)
	{
		this.data = data;
	}

	/**
	 * Protected rather than private, so subclasses can read and assign it directly without going
	 * through setData.
	 */
	protected Data data;

	/**
	 * Root of the payload: three String fields and seven references to nested objects or lists,
	 * all of which start out null.
	 */
	public static class Data
	{
		/**
		 * These three values are plain text; compare them with the constant on the left, e.g.
		 * "1".equals(getGeodetic_status()), so an unset null field gives false instead of an
		 * exception.
		 */
		private String geodetic_oneself;
		private String geodetic_status;
		private String geodetic_data_status;
		private Geodeticprobe geodeticprobe;
		/**
		 * Reuses MallListBean.Bean as its element type, so any change to that class changes what
		 * this list holds.
		 */
		private List<MallListBean.Bean> goods;
		/**
		 * The field and its accessors share one spelling (getAatpbes_spci / setAatpbes_spci); keep
		 * all three in step when renaming.
		 */
		private Special aatpbes_spci;
		private List<PlantLog> plant_log;
		private List<PlantCalendar> plant_calendar;
		private Tips tips;
		private Newadd newadd;

		public String getGeodetic_oneself()
		{
			return geodetic_oneself;
		}

		public void setGeodetic_oneself(String geodetic_oneself)
		{
			this.geodetic_oneself = geodetic_oneself;
		}

		public String getGeodetic_status()
		{
			return geodetic_status;
		}

		public void setGeodetic_status(String geodetic_status)
		{
			this.geodetic_status = geodetic_status;
		}

		public String getGeodetic_data_status()
		{
			return geodetic_data_status;
		}

		public void setGeodetic_data_status(String geodetic_data_status)
		{
			this.geodetic_data_status = geodetic_data_status;
		}

		public Geodeticprobe getGeodeticprobe()
		{
			return geodeticprobe;
		}

		public void setGeodeticprobe(Geodeticprobe geodeticprobe)
		{
			this.geodeticprobe = geodeticprobe;
		}

		/**
		 * Returns the stored list itself, not a copy, so adding or removing items through the
		 * result changes this bean; the other list getters behave the same way.
		 */
		public List<MallListBean.Bean> getGoods()
		{
			return goods;
		}

		/**
		 * Stores the caller's list reference, so later changes the caller makes to that list show
		 * through getGoods.
		 */
		public void setGoods(List<MallListBean.Bean> goods)
		{
			this.goods = goods;
		}

		public Special getAatpbes_spci()
		{
			return aatpbes_spci;
		}

		public void setAatpbes_spci(Special aatpbes_spci)
		{
			this.aatpbes_spci = aatpbes_spci;
		}

		public List<PlantLog> getPlant_log()
		{
			return plant_log;
		}

		public void setPlant_log(List<PlantLog> plant_log)
		{
			this.plant_log = plant_log;
		}

		public List<PlantCalendar> getPlant_calendar()
		{
			return plant_calendar;
		}

		public void setPlant_calendar(List<PlantCalendar> plant_calendar)
		{
			this.plant_calendar = plant_calendar;
		}

		public Tips getTips()
		{
			return tips;
		}

		public void setTips(Tips tips)
		{
			this.tips = tips;
		}

		public Newadd getNewadd()
		{
			return newadd;
		}

		public void setNewadd(Newadd newadd)
		{
			this.newadd = newadd;
		}
	}

	/**
	 * Probe readings; each value field has a matching *_name label field.
	 */
	public static class Geodeticprobe
	{
		/**
		 * id and dev_id stand alone without a label field; the readings that follow come as pairs.
		 */
		private String id;
		private String dev_id;
		private String lon_name;
		/**
		 * Coordinates are Strings like every field here, so any numeric use needs parsing, e.g.
		 * Double.parseDouble(getLon()), guarded first against null and non-numeric text.
		 */
		private String lon;
		private String lat_name;
		private String lat;
		/**
		 * Each reading below is kept exactly as received, with no unit, range or format check in
		 * this class.
		 */
		private String kqsf_name;
		private String kqsf;
		private String kqwd_name;
		private String kqwd;
		private String kqgz_name;
		private String kqgz;
		private String yl_name;
		private String yl;
		private String trsf_name;
		private String trsf;
		private String trwd_name;
		private String trwd;
		private String trddl_name;
		private String trddl;
		private String trdhl_name;
		private String trdhl;
		private String trlhl_name;
		private String trlhl;
		private String trjhl_name;
		private String trjhl;
		private String fx_name;
		private String fx;
		private String fs_name;
		private String fs;
		private String trph_name;
		private String trph;
		private String zg_name;
		private String zg;
		private String address_name;
		private String address;
		private String create_time_name;
		/**
		 * Held as text here, while PlantCalendar carries its times as long; arithmetic on this
		 * value needs parsing first.
		 */
		private String create_time;

		/**
		 * The accessors below are plain field reads and writes, with no trimming, formatting or
		 * null substitution.
		 */
		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public String getDev_id()
		{
			return dev_id;
		}

		public void setDev_id(String dev_id)
		{
			this.dev_id = dev_id;
		}

		public String getLon_name()
		{
			return lon_name;
		}

		public void setLon_name(String lon_name)
		{
			this.lon_name = lon_name;
		}

		public String getLon()
		{
			return lon;
		}

		public void setLon(String lon)
		{
			this.lon = lon;
		}

		public String getLat_name()
		{
			return lat_name;
		}

		public void setLat_name(String lat_name)
		{
			this.lat_name = lat_name;
		}

		public String getLat()
		{
			return lat;
		}

		public void setLat(String lat)
		{
			this.lat = lat;
		}

		public String getKqsf_name()
		{
			return kqsf_name;
		}

		public void setKqsf_name(String kqsf_name)
		{
			this.kqsf_name = kqsf_name;
		}

		public String getKqsf()
		{
			return kqsf;
		}

		public void setKqsf(String kqsf)
		{
			this.kqsf = kqsf;
		}

		public String getKqwd_name()
		{
			return kqwd_name;
		}

		public void setKqwd_name(String kqwd_name)
		{
			this.kqwd_name = kqwd_name;
		}

		public String getKqwd()
		{
			return kqwd;
		}

		public void setKqwd(String kqwd)
		{
			this.kqwd = kqwd;
		}

		public String getKqgz_name()
		{
			return kqgz_name;
		}

		public void setKqgz_name(String kqgz_name)
		{
			this.kqgz_name = kqgz_name;
		}

		public String getKqgz()
		{
			return kqgz;
		}

		public void setKqgz(String kqgz)
		{
			this.kqgz = kqgz;
		}

		public String getYl_name()
		{
			return yl_name;
		}

		public void setYl_name(String yl_name)
		{
			this.yl_name = yl_name;
		}

		public String getYl()
		{
			return yl;
		}

		public void setYl(String yl)
		{
			this.yl = yl;
		}

		public String getTrsf_name()
		{
			return trsf_name;
		}

		public void setTrsf_name(String trsf_name)
		{
			this.trsf_name = trsf_name;
		}

		public String getTrsf()
		{
			return trsf;
		}

		public void setTrsf(String trsf)
		{
			this.trsf = trsf;
		}

		public String getTrwd_name()
		{
			return trwd_name;
		}

		public void setTrwd_name(String trwd_name)
		{
			this.trwd_name = trwd_name;
		}

		public String getTrwd()
		{
			return trwd;
		}

		public void setTrwd(String trwd)
		{
			this.trwd = trwd;
		}

		public String getTrddl_name()
		{
			return trddl_name;
		}

		public void setTrddl_name(String trddl_name)
		{
			this.trddl_name = trddl_name;
		}

		public String getTrddl()
		{
			return trddl;
		}

		public void setTrddl(String trddl)
		{
			this.trddl = trddl;
		}

		public String getTrdhl_name()
		{
			return trdhl_name;
		}

		public void setTrdhl_name(String trdhl_name)
		{
			this.trdhl_name = trdhl_name;
		}

		public String getTrdhl()
		{
			return trdhl;
		}

		public void setTrdhl(String trdhl)
		{
			this.trdhl = trdhl;
		}

		public String getTrlhl_name()
		{
			return trlhl_name;
		}

		public void setTrlhl_name(String trlhl_name)
		{
			this.trlhl_name = trlhl_name;
		}

		public String getTrlhl()
		{
			return trlhl;
		}

		public void setTrlhl(String trlhl)
		{
			this.trlhl = trlhl;
		}

		public String getTrjhl_name()
		{
			return trjhl_name;
		}

		public void setTrjhl_name(String trjhl_name)
		{
			this.trjhl_name = trjhl_name;
		}

		public String getTrjhl()
		{
			return trjhl;
		}

		public void setTrjhl(String trjhl)
		{
			this.trjhl = trjhl;
		}

		public String getFx_name()
		{
			return fx_name;
		}

		public void setFx_name(String fx_name)
		{
			this.fx_name = fx_name;
		}

		public String getFx()
		{
			return fx;
		}

		public void setFx(String fx)
		{
			this.fx = fx;
		}

		public String getFs_name()
		{
			return fs_name;
		}

		public void setFs_name(String fs_name)
		{
			this.fs_name = fs_name;
		}

		public String getFs()
		{
			return fs;
		}

		public void setFs(String fs)
		{
			this.fs = fs;
		}

		public String getTrph_name()
		{
			return trph_name;
		}

		public void setTrph_name(String trph_name)
		{
			this.trph_name = trph_name;
		}

		public String getTrph()
		{
			return trph;
		}

		public void setTrph(String trph)
		{
			this.trph = trph;
		}

		public String getZg_name()
		{
			return zg_name;
		}

		public void setZg_name(String zg_name)
		{
			this.zg_name = zg_name;
		}

		public String getZg()
		{
			return zg;
		}

		public void setZg(String zg)
		{
			this.zg = zg;
		}

		public String getAddress_name()
		{
			return address_name;
		}

		public void setAddress_name(String address_name)
		{
			this.address_name = address_name;
		}

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public String getCreate_time_name()
		{
			return create_time_name;
		}

		public void setCreate_time_name(String create_time_name)
		{
			this.create_time_name = create_time_name;
		}

		public String getCreate_time()
		{
			return create_time;
		}

		public void setCreate_time(String create_time)
		{
			this.create_time = create_time;
		}
	}

	/**
	 * Four String fields with plain accessors; none is checked or converted, and any value that is
	 * never set reads as null.
	 */
	public static class Special
	{
		private String disaster;
		private String end;
		private String next;
		private String finish;


		public String getDisaster()
		{
			return disaster;
		}

		public void setDisaster(String disaster)
		{
			this.disaster = disaster;
		}

		public String getEnd()
		{
			return end;
		}

		public void setEnd(String end)
		{
			this.end = end;
		}

		public String getNext()
		{
			return next;
		}

		public void setNext(String next)
		{
			this.next = next;
		}

		public String getFinish()
		{
			return finish;
		}

		public void setFinish(String finish)
		{
			this.finish = finish;
		}

	}

	/**
	 * One entry of Data.plant_log. All eleven fields are Strings, including sort, so sorting on it
	 * without parsing gives text order: "10" comes before "9" because '1' sorts before '9'.
	 */
	public static class PlantLog
	{
		private String aplant_gr_log_id;
		private String name;
		private String content;
		private String atp_id;
		private String aatpb_id;
		private String aatpbe_id;
		/**
		 * period is a String here but an int in PlantCalendar, so values from the two types cannot
		 * be compared without converting one side.
		 */
		private String period;
		private String save_type;
		private String sort;
		private String pic;
		private String turn;

		public String getAplant_gr_log_id()
		{
			return aplant_gr_log_id;
		}

		public void setAplant_gr_log_id(String aplant_gr_log_id)
		{
			this.aplant_gr_log_id = aplant_gr_log_id;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getContent()
		{
			return content;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getAtp_id()
		{
			return atp_id;
		}

		public void setAtp_id(String atp_id)
		{
			this.atp_id = atp_id;
		}

		public String getAatpb_id()
		{
			return aatpb_id;
		}

		public void setAatpb_id(String aatpb_id)
		{
			this.aatpb_id = aatpb_id;
		}

		public String getAatpbe_id()
		{
			return aatpbe_id;
		}

		public void setAatpbe_id(String aatpbe_id)
		{
			this.aatpbe_id = aatpbe_id;
		}

		/**
		 * The accessor order differs from the field order; this has no effect on behaviour.
		 */
		public String getSave_type()
		{
			return save_type;
		}

		public void setSave_type(String save_type)
		{
			this.save_type = save_type;
		}

		public String getSort()
		{
			return sort;
		}

		public void setSort(String sort)
		{
			this.sort = sort;
		}

		public String getPeriod()
		{
			return period;
		}

		public void setPeriod(String period)
		{
			this.period = period;
		}

		public String getPic()
		{
			return pic;
		}

		public void setPic(String pic)
		{
			this.pic = pic;
		}

		public String getTurn()
		{
			return turn;
		}

		public void setTurn(String turn)
		{
			this.turn = turn;
		}
	}

	/**
	 * One entry of Data.plant_calendar. Unlike the other nested types it uses primitives, so
	 * period, type_class, on_time and off_time read as 0 when never set and cannot be told apart
	 * from a real zero.
	 */
	public static class PlantCalendar
	{
		private String aatpb_id;

		private String name;
		private int period;
		/**
		 * Kept as raw text; turning it into a colour value is left to the caller.
		 */
		private String colour;
		private int type_class;
		/**
		 * Nothing here checks that off_time is not earlier than on_time, so a span computed as
		 * off_time - on_time can come out negative, e.g. 100 - 250 = -150.
		 */
		private long on_time;
		private long off_time;

		public String getAatpb_id()
		{
			return aatpb_id;
		}

		public void setAatpb_id(String aatpb_id)
		{
			this.aatpb_id = aatpb_id;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public int getPeriod()
		{
			return period;
		}

		public void setPeriod(int period)
		{
			this.period = period;
		}

		public String getColour()
		{
			return colour;
		}

		public void setColour(String colour)
		{
			this.colour = colour;
		}

		public int getType_class()
		{
			return type_class;
		}

		public void setType_class(int type_class)
		{
			this.type_class = type_class;
		}

		public long getOn_time()
		{
			return on_time;
		}

		public void setOn_time(long on_time)
		{
			this.on_time = on_time;
		}

		public long getOff_time()
		{
			return off_time;
		}

		public void setOff_time(long off_time)
		{
			this.off_time = off_time;
		}
	}

	/**
	 * Uses the same value/label pairing as Geodeticprobe: weather, plant, pic and days each have a
	 * matching *_name field, and days is text rather than a number.
	 */
	public static class Tips
	{
		private String weather;
		private String plant;
		private String pic;
		private String days;
		private String plant_name;
		private String pic_name;
		private String days_name;
		private String weather_name;

		public String getWeather_name()
		{
			return weather_name;
		}

		public void setWeather_name(String weather_name)
		{
			this.weather_name = weather_name;
		}

		public String getWeather()
		{
			return weather;
		}

		public void setWeather(String weather)
		{
			this.weather = weather;
		}

		public String getDays_name()
		{
			return days_name;
		}

		public void setDays_name(String days_name)
		{
			this.days_name = days_name;
		}

		public String getDays()
		{
			return days;
		}

		public void setDays(String days)
		{
			this.days = days;
		}

		public String getPic_name()
		{
			return pic_name;
		}

		public void setPic_name(String pic_name)
		{
			this.pic_name = pic_name;
		}

		public String getPic()
		{
			return pic;
		}

		public void setPic(String pic)
		{
			this.pic = pic;
		}

		public String getPlant_name()
		{
			return plant_name;
		}

		public void setPlant_name(String plant_name)
		{
			this.plant_name = plant_name;
		}

		public String getPlant()
		{
			return plant;
		}

		public void setPlant(String plant)
		{
			this.plant = plant;
		}
	}

	/**
	 * Ten String fields with plain accessors and no logic; any field that is never set reads as
	 * null.
	 */
	public static class Newadd
	{
		private String member_name;
		private String member_dl_name;
		private String member_qy_name;
		private String form_member_name;
		private String content;
		/**
		 * A single String rather than a list; if it holds more than one picture, splitting it is
		 * left to the caller.
		 */
		private String pictures;
		private String type;
		private String jiaose;
		/**
		 * Held as plain text; nothing here checks that it is a well-formed address.
		 */
		private String aplant_keytongji_url;
		private String type_from;

		public String getMember_name()
		{
			return member_name;
		}

		public void setMember_name(String member_name)
		{
			this.member_name = member_name;
		}

		public String getMember_dl_name()
		{
			return member_dl_name;
		}

		public void setMember_dl_name(String member_dl_name)
		{
			this.member_dl_name = member_dl_name;
		}

		public String getMember_qy_name()
		{
			return member_qy_name;
		}

		public void setMember_qy_name(String member_qy_name)
		{
			this.member_qy_name = member_qy_name;
		}

		public String getForm_member_name()
		{
			return form_member_name;
		}

		public void setForm_member_name(String form_member_name)
		{
			this.form_member_name = form_member_name;
		}

		public String getContent()
		{
			return content;
		}

		public void setContent(String content)
		{
			this.content = content;
		}

		public String getPictures()
		{
			return pictures;
		}

		public void setPictures(String pictures)
		{
			this.pictures = pictures;
		}

		public String getType()
		{
			return type;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		public String getJiaose()
		{
			return jiaose;
		}

		public void setJiaose(String jiaose)
		{
			this.jiaose = jiaose;
		}

		public String getAplant_keytongji_url()
		{
			return aplant_keytongji_url;
		}

		public void setAplant_keytongji_url(String aplant_keytongji_url)
		{
			this.aplant_keytongji_url = aplant_keytongji_url;
		}

		public String getType_from()
		{
			return type_from;
		}

		public void setType_from(String type_from)
		{
			this.type_from = type_from;
		}
	}
}
