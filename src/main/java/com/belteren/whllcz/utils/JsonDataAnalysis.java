/*
 * Turns JSON array text into lists of entity objects, with one static method per record kind and a
 * helper that parses a single JSON object. Each list method builds a JSONArray from the text and
 * walks it by index. For each element it creates a new entity, copies named keys into it through
 * setters, and appends it only after every key has been read. The methods share no state and may
 * be called in any order. When a key is missing or a value can't be converted, the exception is
 * caught and printed, and the list built so far is returned instead of being thrown away.
 */
package com.belteren.whllcz.utils;

import com.belteren.whllcz.entity.AccountLsEntity;
import com.belteren.whllcz.entity.AnnualEntity;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.entity.BankEntity;
import com.belteren.whllcz.entity.BanksEntity;
import com.belteren.whllcz.entity.CarattributeEntity;
import com.belteren.whllcz.entity.CollectionEntity;
import com.belteren.whllcz.entity.FeeEntity;
import com.belteren.whllcz.entity.FpdzEntity;
import com.belteren.whllcz.entity.FpglEntity;
import com.belteren.whllcz.entity.GoodsEntity;
import com.belteren.whllcz.entity.HistoryBean;
import com.belteren.whllcz.entity.LineEntity;
import com.belteren.whllcz.entity.MaintenceEntity;
import com.belteren.whllcz.entity.OfferEntity;
import com.belteren.whllcz.entity.PaymentEntity;
import com.belteren.whllcz.entity.TypeEntity;
import com.belteren.whllcz.entity.YDEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON数据,并封装在对应的实体中，提供给需要的界面使用
 * <p>
 * 列表解析方法在数组无法解析时返回null；解析元素出错时返回已解析的部分。
 */
public class JsonDataAnalysis {

	/**
	 * 托运单的JSON数据封装类
	 *
	 * @param content
	 */
	public static List<YDEntity> QueryArray(String content) {
		// Starts as null and is created only after the array text parses, so a malformed array or
		// non-array text reaches the catch with this still null and the caller gets null.
		List<YDEntity> YD = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			YD = new ArrayList<YDEntity>();
			for (int i = 0; i < array.length(); i++) {
				// A fresh entity is built per element and added only at the end of the loop body,
				// so an element that fails on any key never appears half-filled in the result.
				YDEntity ydentity = new YDEntity();
				https = array.getJSONObject(i);
				// getString throws JSONException when the key is absent, which ends the whole
				// loop, not just this element; every one of these twenty-two keys must be present
				// in every element.
				ydentity.setGoods_name(https.getString("goods_name"));
				ydentity.setGoods_receiver(https.getString("goods_receiver"));
				ydentity.setGoods_sender(https.getString("goods_sender"));
				ydentity.setGoods_wight(https.getString("goods_wight"));
				ydentity.setReceive_address(https.getString("receive_address"));
				ydentity.setSend_address(https.getString("send_address"));
				ydentity.setYd_car_type(https.getString("yd_car_type"));
				ydentity.setYd_date(https.getString("yd_date"));
				ydentity.setYd_number(https.getString("yd_number"));
				ydentity.setYd_receiver_tel(https.getString("yd_receiver_tel"));
				ydentity.setYd_sender_tel(https.getString("yd_sender_tel"));
				ydentity.setYd_status(https.getString("yd_status"));
				ydentity.setYd_yjyj(https.getString("yd_yjyj"));
				ydentity.setYd_zzyj(https.getString("yd_zzyj"));
				ydentity.setSend_address_lat(https.getString("send_address_lat"));
				ydentity.setSend_address_lng(https.getString("send_address_lng"));
				ydentity.setReceiver_address_lat(https.getString("receiver_address_lat"));
				ydentity.setReceiver_address_lng(https.getString("receiver_address_lng"));
				ydentity.setIs_pj(https.getString("is_pj"));
				ydentity.setCz_is_pj(https.getString("cz_is_pj"));
				ydentity.setHz_is_pj(https.getString("hz_is_pj"));
				// The owner id is taken from the "hz_id" key, so the JSON key and the setter name
				// differ here.
				ydentity.setYd_owner_id(https.getString("hz_id"));
				YD.add(ydentity);
			}

			return YD;
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns the elements parsed before the failure, e.g. for three elements where the
			// second lacks "is_pj" the list holds only the first.
			return YD;
		}
	}

	/**
	 * 托运物品类型的JSON数据封装类
	 *
	 * @param content
	 */
	public static List<TypeEntity> QueryType(String content) {
		// Same null-or-partial contract as QueryArray; each element must carry both "name" and
		// "code".
		List<TypeEntity> type = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			type = new ArrayList<TypeEntity>();
			for (int i = 0; i < array.length(); i++) {
				TypeEntity typeentity = new TypeEntity();
				https = array.getJSONObject(i);
				typeentity.setName(https.getString("name"));
				typeentity.setCode(https.getString("code"));
				type.add(typeentity);
			}
			// An empty array "[]" gives an empty list, not null, because the list is created
			// before the loop.
			return type;
		} catch (JSONException e) {
			e.printStackTrace();
			return type;
		}
	}

	/**
	 * 托运费JSON数据封装类
	 *
	 * @param content
	 */
	public static List<FeeEntity> QueryFeeBz(String content) {
		// Prices and discount are read with getString and kept as text; any numeric handling is
		// left to the caller.
		List<FeeEntity> fee = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			fee = new ArrayList<FeeEntity>();
			for (int i = 0; i < array.length(); i++) {
				FeeEntity feeEntity = new FeeEntity();
				https = array.getJSONObject(i);
				feeEntity.setDate_type(https.getString("date_type"));
				feeEntity.setDate_type_name(https.getString("date_type_name"));
				feeEntity.setCz_fee_price(https.getString("cz_fee_price"));
				feeEntity.setCz_fee_price_real(https.getString("cz_fee_price_real"));
				feeEntity.setCz_discount(https.getString("cz_discount"));
				feeEntity.setCz_bz(https.getString("cz_bz"));
				fee.add(feeEntity);
			}
			return fee;
		} catch (JSONException e) {
			e.printStackTrace();
			return fee;
		}
	}

	/**
	 * 报价回单的JSON数据封装类
	 *
	 * @param content
	 */
	public static List<YDEntity> QueryBJArray(String content) {
		// Reads only the first thirteen keys that QueryArray reads, so these entities leave
		// coordinates, evaluation flags, "yd_zzyj" and owner id unset, and elements without those
		// keys still parse.
		List<YDEntity> yd = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			yd = new ArrayList<YDEntity>();
			for (int i = 0; i < array.length(); i++) {
				YDEntity ydentity = new YDEntity();
				https = array.getJSONObject(i);
				ydentity.setGoods_name(https.getString("goods_name"));
				ydentity.setGoods_receiver(https.getString("goods_receiver"));
				ydentity.setGoods_sender(https.getString("goods_sender"));
				ydentity.setGoods_wight(https.getString("goods_wight"));
				ydentity.setReceive_address(https.getString("receive_address"));
				ydentity.setSend_address(https.getString("send_address"));
				ydentity.setYd_car_type(https.getString("yd_car_type"));
				ydentity.setYd_date(https.getString("yd_date"));
				ydentity.setYd_number(https.getString("yd_number"));
				ydentity.setYd_receiver_tel(https.getString("yd_receiver_tel"));
				ydentity.setYd_sender_tel(https.getString("yd_sender_tel"));
				ydentity.setYd_status(https.getString("yd_status"));
				ydentity.setYd_yjyj(https.getString("yd_yjyj"));
				yd.add(ydentity);
			}
			return yd;
		} catch (JSONException e) {
			e.printStackTrace();
			// Partial or null result, as in the other list methods.
			return yd;
		}
	}


	/**
	 * 车辆信息JSON数据封装类
	 *
	 * @param content
	 * @return
	 */
	public static List<CarattributeEntity> QueryCarSx(String content) {
		// All eight car keys, including "id", are required per element; any one missing stops
		// parsing at that element.
		List<CarattributeEntity> carSx = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			carSx = new ArrayList<CarattributeEntity>();
			for (int i = 0; i < array.length(); i++) {
				CarattributeEntity carattributeentity = new CarattributeEntity();
				https = array.getJSONObject(i);
				carattributeentity.setCarBrand(https.getString("carBrand"));
				carattributeentity.setCarColour(https.getString("carColour"));
				carattributeentity.setCarLength(https.getString("carLength"));
				carattributeentity.setCarLoad(https.getString("carLoad"));
				carattributeentity.setCarModel(https.getString("carModel"));
				carattributeentity.setCarNumber(https.getString("carNumber"));
				carattributeentity.setCarType(https.getString("carType"));
				carattributeentity.setId(https.getString("id"));
				carSx.add(carattributeentity);
			}
			return carSx;
		} catch (JSONException e) {
			e.printStackTrace();
			return carSx;
		}
	}

	/**
	 * 账户流水JSON数据封装类
	 *
	 * @param content
	 * @return
	 */
	public static List<AccountLsEntity> QueryAccountLs(String content) {
		// The amount "fs_je" is kept as a string here, unlike the payment and collection amounts,
		// which are read as doubles.
		List<AccountLsEntity> accountLs = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			accountLs = new ArrayList<AccountLsEntity>();
			for (int i = 0; i < array.length(); i++) {
				AccountLsEntity accountLsEntity = new AccountLsEntity();
				https = array.getJSONObject(i);
				accountLsEntity.setJyls_id(https.getString("jyls_id"));
				accountLsEntity.setFs_type_name(https.getString("fs_type_name"));
				accountLsEntity.setFs_je(https.getString("fs_je"));
				accountLsEntity.setFs_time(https.getString("fs_time"));
				accountLsEntity.setFs_bz(https.getString("fs_bz"));
				accountLs.add(accountLsEntity);
			}
			return accountLs;
		} catch (JSONException e) {
			e.printStackTrace();
			return accountLs;
		}
	}

	/**
	 * 付款JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<PaymentEntity> QueryPayment(String content) {
		// Eleven string keys and one numeric key are required per element; the null-or-partial
		// failure rules of the other list methods apply.
		List<PaymentEntity> payment = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			payment = new ArrayList<PaymentEntity>();
			for (int i = 0; i < array.length(); i++) {
				PaymentEntity paymententity = new PaymentEntity();
				https = array.getJSONObject(i);
				paymententity.setFk_account(https.getString("fk_account"));
				paymententity.setFk_jbr(https.getString("fk_jbr"));
				// getDouble converts the value to a number, so a numeric string such as "12.5"
				// gives 12.5, while non-numeric text throws and ends parsing at this element.
				paymententity.setFk_je(https.getDouble("fk_je"));
				paymententity.setFk_kh_name(https.getString("fk_kh_name"));
				paymententity.setFk_lrr(https.getString("fk_lrr"));
				paymententity.setFk_shr(https.getString("fk_shr"));
				paymententity.setFk_time(https.getString("fk_time"));
				paymententity.setFk_xm(https.getString("fk_xm"));
				paymententity.setFkd_number(https.getString("fkd_number"));
				paymententity.setPay_bz(https.getString("pay_bz"));
				paymententity.setPay_type(https.getString("pay_type"));
				paymententity.setId(https.getString("id"));
				payment.add(paymententity);
			}
			return payment;
		} catch (JSONException e) {
			e.printStackTrace();
			return payment;
		}
	}

	/**
	 * 收款JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<CollectionEntity> QueryCollection(String content) {
		// Mirrors QueryPayment with "sk_" keys; the receipt number comes from "sk_dj_number".
		List<CollectionEntity> collection = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			collection = new ArrayList<CollectionEntity>();
			for (int i = 0; i < array.length(); i++) {
				CollectionEntity collectionentity = new CollectionEntity();
				https = array.getJSONObject(i);
				collectionentity.setSk_account(https.getString("sk_account"));
				collectionentity.setSk_jbr(https.getString("sk_jbr"));
				// Read as a double like the payment amount, so a non-numeric "sk_je" stops parsing
				// at this element.
				collectionentity.setSk_je(https.getDouble("sk_je"));
				collectionentity.setSk_kh_name(https.getString("sk_kh_name"));
				collectionentity.setSk_lrr(https.getString("sk_lrr"));
				collectionentity.setSk_shr(https.getString("sk_shr"));
				collectionentity.setSk_time(https.getString("sk_time"));
				collectionentity.setSk_xm(https.getString("sk_xm"));
				collectionentity.setSk_dj_number(https.getString("sk_dj_number"));
				collectionentity.setPay_bz(https.getString("pay_bz"));
				collectionentity.setPay_type(https.getString("pay_type"));
				collectionentity.setId(https.getString("id"));
				collection.add(collectionentity);
			}
			return collection;
		} catch (JSONException e) {
			e.printStackTrace();
			return collection;
		}
	}

	/**
	 * 报价JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<BJEntity> QueryOffer(String content) {
		// Fills BJEntity objects, not OfferEntity; the quote value "yd_bj" stays a string.
		List<BJEntity> offer = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			offer = new ArrayList<BJEntity>();
			for (int i = 0; i < array.length(); i++) {
				BJEntity bjentity = new BJEntity();
				https = array.getJSONObject(i);
				bjentity.setHz_name(https.getString("hz_name"));
				bjentity.setHz_tel(https.getString("hz_tel"));
				bjentity.setId(https.getString("id"));
				bjentity.setIs_success(https.getString("is_success"));
				bjentity.setJd_time(https.getString("jd_time"));
				bjentity.setStatus(https.getString("status"));
				bjentity.setYd_bj(https.getString("yd_bj"));
				bjentity.setYd_number(https.getString("yd_number"));
				offer.add(bjentity);
			}
			return offer;
		} catch (JSONException e) {
			e.printStackTrace();
			return offer;
		}
	}

	/**
	 * 发货单JSON数据封装类
	 * @param content
	 * @return
	 */

	public static List<GoodsEntity> QueryGoods(String content) {
		// All twelve keys are required per element; quantity "goods_sl" and unit "dw_sl" are kept
		// as strings.
		List<GoodsEntity> goods = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			goods= new ArrayList<GoodsEntity>();
			for (int i = 0; i < array.length(); i++) {
				GoodsEntity goodsentity=new GoodsEntity();
				https = array.getJSONObject(i);
				goodsentity.setBz(https.getString("bz"));
				goodsentity.setDw_sl(https.getString("dw_sl"));
				goodsentity.setGoods_fh_address(https.getString("goods_fh_address"));
				goodsentity.setGoods_fh_time(https.getString("goods_fh_time"));
				goodsentity.setGoods_lx_tel(https.getString("goods_lx_tel"));
				goodsentity.setGoods_lxr(https.getString("goods_lxr"));
				goodsentity.setGoods_name(https.getString("goods_name"));
				goodsentity.setGoods_sh_address(https.getString("goods_sh_address"));
				goodsentity.setGoods_sl(https.getString("goods_sl"));
				goodsentity.setId(https.getString("id"));
				goodsentity.setYs_car_type(https.getString("ys_car_type"));
				goodsentity.setYs_type(https.getString("ys_type"));
				goods.add(goodsentity);
			}
			return goods;
		} catch (JSONException e) {
			e.printStackTrace();
			return goods;
		}
	}

	/**
	 * 保养回单JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<MaintenceEntity> QueryMaintence(String content) {
		// Dates, mileages and amount are all kept as strings, so any comparison of "bcby_lc" with
		// "xcby_lc" has to convert them first.
		List<MaintenceEntity> maintence = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			maintence= new ArrayList<MaintenceEntity>();
			for (int i = 0; i < array.length(); i++) {
				MaintenceEntity maintenceentity=new MaintenceEntity();
				https = array.getJSONObject(i);
				maintenceentity.setBcby_date(https.getString("bcby_date"));
				maintenceentity.setBcby_je(https.getString("bcby_je"));
				maintenceentity.setBcby_lc(https.getString("bcby_lc"));
				maintenceentity.setBy_address(https.getString("by_address"));
				maintenceentity.setByd_bz(https.getString("byd_bz"));
				maintenceentity.setCar_byd_no(https.getString("car_byd_no"));
				maintenceentity.setXcby_date(https.getString("xcby_date"));
				maintenceentity.setXcby_lc(https.getString("xcby_lc"));
				maintence.add(maintenceentity);
			}
			return maintence;
		} catch (JSONException e) {
			e.printStackTrace();
			return maintence;
		}
	}

	/**
	 * 年检回单JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<AnnualEntity> QueryAnnual(String content) {
		// Mixes key styles, reading "carNjdNo" in camel case beside snake-case keys, so the server
		// must send that exact spelling.
		List<AnnualEntity> annual = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			annual= new ArrayList<AnnualEntity>();
			for (int i = 0; i < array.length(); i++) {
				AnnualEntity annualentity=new AnnualEntity();
				https = array.getJSONObject(i);
				annualentity.setBc_nj_date(https.getString("bc_nj_date"));
				annualentity.setCarNjdNo(https.getString("carNjdNo"));
				annualentity.setNj_address(https.getString("nj_address"));
				annualentity.setNjd_bz(https.getString("njd_bz"));
				annualentity.setXc_nj_date(https.getString("xc_nj_date"));
				annual.add(annualentity);
			}
			return annual;
		} catch (JSONException e) {
			e.printStackTrace();
			return annual;
		}
	}

	/**
	 * 银行名称-示例JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<BanksEntity> QueryBankName(String content) {
		// Same shape as QueryType: each element needs "name" and "code".
		List<BanksEntity> banksentitys = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			banksentitys = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				BanksEntity banksentity=new BanksEntity();
				https = array.getJSONObject(i);
				banksentity.setName(https.getString("name"));
				banksentity.setCode(https.getString("code"));
				banksentitys.add(banksentity);
			}
			return banksentitys;
		} catch (JSONException e) {
			e.printStackTrace();
			return banksentitys;
		}
	}

	/**
	 * 银行卡JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<BankEntity> QueryBank(String content) {
		// The card number and the default flag "is_default_use" are kept as strings.
		List<BankEntity> bankentities = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			bankentities = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				BankEntity bankentity=new BankEntity();
				https = array.getJSONObject(i);
				bankentity.setCard_bank(https.getString("card_bank"));
				bankentity.setCard_no(https.getString("card_no"));
				bankentity.setCard_user(https.getString("card_user"));
				bankentity.setId(https.getString("id"));
				bankentity.setIs_default_use(https.getString("is_default_use"));
				bankentities.add(bankentity);
			}
			return bankentities;
		} catch (JSONException e) {
			e.printStackTrace();
			return bankentities;
		}
	}

	/**
	 * 企业货源（常用线路）JSON数据封装类
	 * @param content
	 * @return
	 */
	public static List<LineEntity> QueryLine(String content) {
		// Each element must provide "id", both addresses and "is_default".
		List<LineEntity> list = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				LineEntity lineEntity = new LineEntity();
				https = array.getJSONObject(i);
				lineEntity.setId(https.getString("id"));
				lineEntity.setBegin_address(https.getString("begin_address"));
				lineEntity.setEnd_address(https.getString("end_address"));
				lineEntity.setIs_default(https.getString("is_default"));
				list.add(lineEntity);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return list;
		}
	}

	/**
	 * JSONObject
	 * @param json_Str
	 * @return
	 */
	public static Object parseJsonObject(String json_Str) {
		// The result is typed Object, so callers must cast it to JSONObject; it stays null when
		// the text is not a valid JSON object.
		JSONObject json_parse = null;

		try {
			json_parse = new JSONObject(json_Str);

		} catch (JSONException e) {
			// The failure is only printed; callers tell it apart by the null return.
			e.printStackTrace();
		}
		return json_parse;
	}

	/**
	 * 我的干货 完成报价 评价
	 *
	 * @param content
	 */
	public static List<OfferEntity> QuerycompletedOffer(String content) {
		// Fills OfferEntity objects; amount "pay_je" stays a string.
		List<OfferEntity> yd = null;
		try {
			JSONArray array = new JSONArray(content);
			JSONObject https;
			yd = new ArrayList<OfferEntity>();
			for (int i = 0; i < array.length(); i++) {
				OfferEntity ydentity = new OfferEntity();
				 https = array.getJSONObject(i);
				ydentity.setJyd_num(https.getString("jyd_num"));
				ydentity.setPay_num(https.getString("pay_num"));
				ydentity.setDd_type(https.getString("dd_type"));
				ydentity.setServer_name(https.getString("server_name"));
				// The company name is taken from the "demander_name" key, not from a key named
				// after the setter.
				ydentity.setCompany_name(https.getString("demander_name"));
				ydentity.setPay_time(https.getString("pay_time"));
				ydentity.setPay_je(https.getString("pay_je"));
				ydentity.setDd_num(https.getString("dd_num"));
				yd.add(ydentity);
			}
			return yd;
		} catch (JSONException e) {
			e.printStackTrace();
			return yd;
		}
	}

	/**
	 * 开票——发票管理
	 * @param content
	 * @return
	 */
	public static List<FpglEntity> QueryFp(String content){
		// Each invoice-management element needs all six keys, including "hy_id".
		List<FpglEntity> list=null;
		try {
			JSONArray array=new JSONArray(content);
			JSONObject https;
			list=new ArrayList<>();
			for (int i=0;i<array.length();i++){
				FpglEntity fpglEntity=new FpglEntity();
				https=array.getJSONObject(i);
				fpglEntity.setId(https.getString("id"));
				fpglEntity.setNsr_name(https.getString("nsr_name"));
				fpglEntity.setNsr_sbh(https.getString("nsr_sbh"));
				fpglEntity.setKp_address_tel(https.getString("kp_address_tel"));
				fpglEntity.setKp_bank_account(https.getString("kp_bank_account"));
				fpglEntity.setHy_id(https.getString("hy_id"));
				list.add(fpglEntity);
			}
			return list;
		}catch (JSONException e){
			e.printStackTrace();
				// Null when the array text itself fails to parse, otherwise the records completed
				// before the bad element.
				return list;
		}
	}

	/**
	 * 开票——发票抵账
	 * @param content
	 * @return
	 */
	public static List<FpdzEntity> QueryFpdz(String content){
		// Each element needs all six keys; "status" is kept as a string.
		List<FpdzEntity> list=null;
		try {
			JSONArray array=new JSONArray(content);
			JSONObject https;
			list=new ArrayList<>();
			for (int i=0;i<array.length();i++){
				FpdzEntity fpdzEntity=new FpdzEntity();
				https=array.getJSONObject(i);
				fpdzEntity.setId(https.getString("id"));
				fpdzEntity.setSend_username(https.getString("send_username"));
				fpdzEntity.setSend_address(https.getString("send_address"));
				fpdzEntity.setSend_tel(https.getString("send_tel"));
				fpdzEntity.setStatus(https.getString("status"));
				fpdzEntity.setHy_id(https.getString("hy_id"));
				list.add(fpdzEntity);
			}
			return list;
		}catch (JSONException e){
			e.printStackTrace();
			return list;
		}
	}
	/**
	 * Builds history entries with a date, an integer count and a double total; unlike the Query
	 * methods it never returns null.
	 */
	public static List<HistoryBean> getHistory(String jsonarry)
	{
		// The list is created before parsing, so malformed array text yields an empty list rather
		// than null.
		List<HistoryBean> list = new ArrayList<>();

		JSONArray arry ;
		try {
			arry = new JSONArray(jsonarry);
			for(int i=0;i<arry.length();i++)
			{
				JSONObject jsonObject = arry.getJSONObject(i);

				HistoryBean bean = new HistoryBean();
				bean.setDate(jsonObject.getString("date"));
				// getInt needs a value convertible to a number, and getDouble on the next line
				// likewise; a missing or non-numeric value ends the loop at this element.
				bean.setNum(jsonObject.getInt("num"));
				bean.setZsr(jsonObject.getDouble("zsr"));

				list.add(bean);
			}
		} catch (JSONException e) {
			// The exception is swallowed, so the caller cannot tell a failed parse from an empty
			// array except by the printed trace.
			e.printStackTrace();
		}


		// Holds every element parsed before any failure, e.g. two entries when the third lacks
		// "zsr".
		return list;
	}

}
