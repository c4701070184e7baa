/*
 * Groups two int fields, four String fields, an Ips holder and a Data holder whose five lists
 * carry items of five nested classes. No method computes anything: every getter returns the stored
 * reference and every setter overwrites it, so whoever fills the object decides its contents, and
 * a reader must expect null for anything never set and 0 for the two ints. All nested types are
 * inner (non-static) classes, so from outside an instance can only be made through an existing
 * AddMoreEntity, as in entity.new Ips(). The five item classes declare the same 42 String fields
 * and accessors but share no supertype.
 */
package com.lantatia.emulian.myhomebutton.entity;

import java.util.List;

/**
 * There is no explicit constructor, so the implicit no-argument one leaves every field at its Java
 * default (0 or null) until the setters run.
 */
public class AddMoreEntity{

	/**
	 * A primitive int, so it can never be null: an instance whose setter was never called reports
	 * 0, exactly like one that was given 0, and a reader cannot tell the two apart.
	 */
	private int erc;
	/**
	 * exceptionInfo and errorInfo are independent strings; nothing in this class fills one from
	 * the other or checks that only one is present.
	 */
	private String exceptionInfo;
	private String errorInfo;
	/**
	 * Like erc, a primitive int that defaults to 0 rather than null when never set.
	 */
	private int rc;
	/**
	 * server and version are kept as raw text; no format or range is checked on the way in or out.
	 */
	private String server;
	private String version;
	/**
	 * Null until setIps is called, so a chain such as getIps().getREMOTE_ADDR() on a fresh
	 * instance throws NullPointerException.
	 */
	private Ips ips;
	/**
	 * Also null until setData runs; every read of the five lists goes through this reference, so
	 * it has to be checked before getData() is dereferenced.
	 */
	private Data data;
	/**
	 * Each getter hands back the field as stored, with no defaulting, trimming or copying.
	 */
	public int getErc() {
		return erc;
	}
	public String getExceptionInfo() {
		return exceptionInfo;
	}
	public String getErrorInfo() {
		return errorInfo;
	}
	public int getRc() {
		return rc;
	}
	public String getServer() {
		return server;
	}
	public String getVersion() {
		return version;
	}
	/**
	 * Returns the same Ips object that is held here, so a change made through the returned
	 * reference is seen by every later reader of this entity.
	 */
	public Ips getIps() {
		return ips;
	}
	/**
	 * Returns the held Data object itself; replacing one of its lists through this reference
	 * changes what every later caller of getData() sees.
	 */
	public Data getData() {
		return data;
	}
	/**
	 * Setters accept any value, including null, and overwrite without validation; calling one
	 * twice keeps only the last value.
	 */
	public void setErc(int erc) {
		this.erc = erc;
	}
	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
	public void setRc(int rc) {
		this.rc = rc;
	}
	public void setServer(String server) {
		this.server = server;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Stores whatever Ips is passed, even one created through a different AddMoreEntity; this call
	 * does not change the hidden outer reference that the Ips object carries.
	 */
	public void setIps(Ips ips) {
		this.ips = ips;
	}
	/**
	 * The Data passed in is stored by reference, so the caller and this entity share one object
	 * after the call.
	 */
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Holds three separate strings side by side; being an inner class, each instance keeps an
	 * implicit reference to the AddMoreEntity it was created through.
	 */
	public class Ips{
		/**
		 * The fields use upper-case names with underscores, so any mapper that binds values by
		 * field name has to use these exact spellings; renaming a field would change the key it
		 * binds to.
		 */
		private String REMOTE_ADDR;
		private String HTTP_X_FORWARDED_FOR;
		private String HTTP_CLIENT_IP;
		/**
		 * Plain reads; a field that was never set comes back as null.
		 */
		public String getREMOTE_ADDR() {
			return REMOTE_ADDR;
		}
		public String getHTTP_X_FORWARDED_FOR() {
			return HTTP_X_FORWARDED_FOR;
		}
		public String getHTTP_CLIENT_IP() {
			return HTTP_CLIENT_IP;
		}
		/**
		 * The assignment needs no this. because the parameter is spelled with a lower-case first
		 * letter (rEMOTE_ADDR) and so does not hide the field; renamed to REMOTE_ADDR, the
		 * statement would assign the parameter to itself and leave the field null.
		 */
		public void setREMOTE_ADDR(String rEMOTE_ADDR) {
			REMOTE_ADDR = rEMOTE_ADDR;
		}
		/**
		 * Same pattern as the setter above: the lower-case h in the parameter name is what keeps
		 * the field from being hidden, so the assignment reaches the field.
		 */
		public void setHTTP_X_FORWARDED_FOR(String hTTP_X_FORWARDED_FOR) {
			HTTP_X_FORWARDED_FOR = hTTP_X_FORWARDED_FOR;
		}
		/**
		 * Each of the three setters stores its value independently; nothing here picks one of the
		 * three values, compares them, or falls back from one to another when a value is null.
		 */
		public void setHTTP_CLIENT_IP(String hTTP_CLIENT_IP) {
			HTTP_CLIENT_IP = hTTP_CLIENT_IP;
		}
	}

	/**
	 * Keeps one list per item class. The five item classes have identical fields, so the list an
	 * item sits in is the only thing that tells them apart once a reader holds the data; an item
	 * read from emulianTrade, for example, has no field that marks it as a trade item.
	 */
	public class Data{
		/**
		 * Each list is typed by an inner class, so its elements can only be created through an
		 * AddMoreEntity instance, for example outer.new EmulianFinance().
		 */
		private List<EmulianFinance> emulianFinance;
		private List<EmulianTrade> emulianTrade;
		private List<EmulianInfo> emulianInfo;
		private List<EmulianValidate> emulianValidate;
		private List<Myhomepage> myhomepage;

       /**
        * Returns the live list or null when never set; iterating a null result throws
        * NullPointerException, and adding to a non-null result changes this Data's contents.
        */
       public List<EmulianFinance> getEmulianFinance() {
			return emulianFinance;
		}
		public List<EmulianTrade> getEmulianTrade() {
			return emulianTrade;
		}
		public List<EmulianInfo> getEmulianInfo() {
			return emulianInfo;
		}
		public List<EmulianValidate> getEmulianValidate() {
			return emulianValidate;
		}
		/**
		 * As with the other four getters, an empty list and an unset (null) list are different
		 * results, and callers that treat both as "no items" need to check for both.
		 */
		public List<Myhomepage> getMyhomepage() {
			return myhomepage;
		}
		/**
		 * Stores the caller's list reference without copying, so later adds or removes made by the
		 * caller on that list show up here as well.
		 */
		public void setEmulianFinance(List<EmulianFinance> emulianFinance) {
			this.emulianFinance = emulianFinance;
		}
		public void setEmulianTrade(List<EmulianTrade> emulianTrade) {
			this.emulianTrade = emulianTrade;
		}
		public void setEmulianInfo(List<EmulianInfo> emulianInfo) {
			this.emulianInfo = emulianInfo;
		}
		public void setEmulianValidate(List<EmulianValidate> emulianValidate) {
			this.emulianValidate = emulianValidate;
		}
		/**
		 * Passing null clears the stored list; nothing here replaces it with an empty list.
		 */
		public void setMyhomepage(List<Myhomepage> myhomepage) {
			this.myhomepage = myhomepage;
		}

	}
	/**
	 * One of five item classes with an identical set of 42 String fields; every value, including
	 * ones that may hold digits, is text, and none is checked or converted here.
	 */
	public class EmulianFinance{
		/**
		 * The key_ fields are Strings, so two of them are compared with equals; == on two Strings
		 * tests identity, and two equal strings can be different objects.
		 */
		private String key_id;
		private String key_moduleid;
		private String key_catid;
		private String aid;
		private String pid;
		/**
		 * Kept as text, so ordering by it as a String is lexicographic: "10" sorts before "9".
		 * Integer.parseInt gives numeric order but throws NumberFormatException on null or
		 * non-digit text.
		 */
		private String listorder;
		/**
		 * editStatus, signStatus and status are three independent strings; no enumeration
		 * restricts their values and none is derived from another.
		 */
		private String editStatus;
		private String signStatus;
		private String status;
		/**
		 * buttonType is free text; this class defines no set of allowed values and accepts
		 * anything, null included.
		 */
		private String buttonType;
		private String typeid;
		private String username;
		private String editor;
		private String areaid;
		private String key_word;
		private String title;
		private String introduce;
		/**
		 * A String rather than a boolean; Boolean.parseBoolean returns true only for "true" in any
		 * case, so any other text, for example "1", would read as false.
		 */
		private String isTitleBar;
		private String currency;
		private String content;
		/**
		 * The four text_ fields are set and read separately; nothing requires text_url to be
		 * present when text_title is.
		 */
		private String text_title;
		private String text_name;
		private String text_url;
		private String text_style;
		/**
		 * The image_ fields are likewise independent strings with no link check between image_src
		 * and image_url.
		 */
		private String image_src;
		private String image_url;
		private String image_alt;
		/**
		 * flash_loop is text like the rest, so a caller needing a number or flag from it has to
		 * parse it.
		 */
		private String flash_src;
		private String flash_url;
		private String flash_loop;
		/**
		 * value and amount are text; arithmetic needs parsing first, and new BigDecimal("0.10")
		 * keeps the written digits where Double.parseDouble stores a binary approximation.
		 */
		private String value;
		private String amount;
		private String note;
		/**
		 * url and wap_url are two separate fields; nothing falls back from one to the other when
		 * one is null.
		 */
		private String url;
		private String wap_url;
		/**
		 * The four time fields are plain text; nothing parses them or checks that fromtime comes
		 * before totime.
		 */
		private String fromtime;
		private String totime;
		private String addtime;
		private String edittime;
		/**
		 * hits is text, so incrementing it requires parsing, converting back and calling setHits.
		 */
		private String hits;
		private String code;
		private String stat;

		/**
		 * Getters from here on simply return the matching field, null when unset.
		 */
		public String getKey_id() {
			return key_id;
		}

		public String getKey_moduleid() {
			return key_moduleid;
		}

		public String getKey_catid() {
			return key_catid;
		}

		public String getAid() {
			return aid;
		}

		public String getPid() {
			return pid;
		}

		public String getListorder() {
			return listorder;
		}

		public String getEditStatus() {
			return editStatus;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public String getStatus() {
			return status;
		}

		public String getButtonType() {
			return buttonType;
		}

		public String getTypeid() {
			return typeid;
		}

		public String getUsername() {
			return username;
		}

		public String getEditor() {
			return editor;
		}

		public String getAreaid() {
			return areaid;
		}

		public String getKey_word() {
			return key_word;
		}

		public String getTitle() {
			return title;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getIsTitleBar() {
			return isTitleBar;
		}

		public String getCurrency() {
			return currency;
		}

		public String getContent() {
			return content;
		}

		public String getText_title() {
			return text_title;
		}

		public String getText_name() {
			return text_name;
		}

		public String getText_url() {
			return text_url;
		}

		public String getText_style() {
			return text_style;
		}

		public String getImage_src() {
			return image_src;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getImage_alt() {
			return image_alt;
		}

		public String getFlash_src() {
			return flash_src;
		}

		public String getFlash_url() {
			return flash_url;
		}

		public String getFlash_loop() {
			return flash_loop;
		}

		public String getValue() {
			return value;
		}

		public String getAmount() {
			return amount;
		}

		public String getNote() {
			return note;
		}

		public String getUrl() {
			return url;
		}

		public String getWap_url() {
			return wap_url;
		}

		public String getFromtime() {
			return fromtime;
		}

		public String getTotime() {
			return totime;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getEdittime() {
			return edittime;
		}

		public String getHits() {
			return hits;
		}

		public String getCode() {
			return code;
		}

		public String getStat() {
			return stat;
		}

		/**
		 * Setters from here on overwrite the matching field with any value, null included, with no
		 * checks.
		 */
		public void setKey_id(String key_id) {
			this.key_id = key_id;
		}

		public void setKey_moduleid(String key_moduleid) {
			this.key_moduleid = key_moduleid;
		}

		public void setKey_catid(String key_catid) {
			this.key_catid = key_catid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public void setEditStatus(String editStatus) {
			this.editStatus = editStatus;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setButtonType(String buttonType) {
			this.buttonType = buttonType;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setEditor(String editor) {
			this.editor = editor;
		}

		public void setAreaid(String areaid) {
			this.areaid = areaid;
		}

		public void setKey_word(String key_word) {
			this.key_word = key_word;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public void setIsTitleBar(String isTitleBar) {
			this.isTitleBar = isTitleBar;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setText_title(String text_title) {
			this.text_title = text_title;
		}

		public void setText_name(String text_name) {
			this.text_name = text_name;
		}

		public void setText_url(String text_url) {
			this.text_url = text_url;
		}

		public void setText_style(String text_style) {
			this.text_style = text_style;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setImage_alt(String image_alt) {
			this.image_alt = image_alt;
		}

		public void setFlash_src(String flash_src) {
			this.flash_src = flash_src;
		}

		public void setFlash_url(String flash_url) {
			this.flash_url = flash_url;
		}

		public void setFlash_loop(String flash_loop) {
			this.flash_loop = flash_loop;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWap_url(String wap_url) {
			this.wap_url = wap_url;
		}

		public void setFromtime(String fromtime) {
			this.fromtime = fromtime;
		}

		public void setTotime(String totime) {
			this.totime = totime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setEdittime(String edittime) {
			this.edittime = edittime;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setStat(String stat) {
			this.stat = stat;
		}
	}





	/**
	 * Declares the same 42 String fields and accessors as EmulianFinance; its instances belong in
	 * Data's emulianTrade list, and only that list, not any field, tells a reader which kind they
	 * are.
	 */
	public class EmulianTrade{
		/**
		 * Field names and order match the other item classes; a field added here is absent from
		 * the other four unless it is added to each of them.
		 */
		private String key_id;
		private String key_moduleid;
		private String key_catid;
		private String aid;
		private String pid;
		/**
		 * Ordering by listorder as a String puts "100" before "20"; compare numerically only after
		 * parsing.
		 */
		private String listorder;
		private String editStatus;
		private String signStatus;
		private String status;
		private String buttonType;
		private String typeid;
		private String username;
		private String editor;
		private String areaid;
		private String key_word;
		private String title;
		private String introduce;
		/**
		 * isTitleBar is text here too, with no boolean conversion done by this class.
		 */
		private String isTitleBar;
		private String currency;
		private String content;
		private String text_title;
		private String text_name;
		private String text_url;
		private String text_style;
		private String image_src;
		private String image_url;
		private String image_alt;
		private String flash_src;
		private String flash_url;
		private String flash_loop;
		/**
		 * value and amount stay unparsed strings; a null or blank value makes Integer.parseInt or
		 * Double.parseDouble throw.
		 */
		private String value;
		private String amount;
		private String note;
		private String url;
		private String wap_url;
		private String fromtime;
		private String totime;
		private String addtime;
		private String edittime;
		private String hits;
		private String code;
		private String stat;

		/**
		 * Each getter returns its field as stored, null if never set.
		 */
		public String getKey_id() {
			return key_id;
		}

		public String getKey_moduleid() {
			return key_moduleid;
		}

		public String getKey_catid() {
			return key_catid;
		}

		public String getAid() {
			return aid;
		}

		public String getPid() {
			return pid;
		}

		public String getListorder() {
			return listorder;
		}

		public String getEditStatus() {
			return editStatus;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public String getStatus() {
			return status;
		}

		public String getButtonType() {
			return buttonType;
		}

		public String getTypeid() {
			return typeid;
		}

		public String getUsername() {
			return username;
		}

		public String getEditor() {
			return editor;
		}

		public String getAreaid() {
			return areaid;
		}

		public String getKey_word() {
			return key_word;
		}

		public String getTitle() {
			return title;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getIsTitleBar() {
			return isTitleBar;
		}

		public String getCurrency() {
			return currency;
		}

		public String getContent() {
			return content;
		}

		public String getText_title() {
			return text_title;
		}

		public String getText_name() {
			return text_name;
		}

		public String getText_url() {
			return text_url;
		}

		public String getText_style() {
			return text_style;
		}

		public String getImage_src() {
			return image_src;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getImage_alt() {
			return image_alt;
		}

		public String getFlash_src() {
			return flash_src;
		}

		public String getFlash_url() {
			return flash_url;
		}

		public String getFlash_loop() {
			return flash_loop;
		}

		public String getValue() {
			return value;
		}

		public String getAmount() {
			return amount;
		}

		public String getNote() {
			return note;
		}

		public String getUrl() {
			return url;
		}

		public String getWap_url() {
			return wap_url;
		}

		public String getFromtime() {
			return fromtime;
		}

		public String getTotime() {
			return totime;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getEdittime() {
			return edittime;
		}

		public String getHits() {
			return hits;
		}

		public String getCode() {
			return code;
		}

		public String getStat() {
			return stat;
		}

		/**
		 * Each setter replaces its field unconditionally; a null argument erases the earlier
		 * value.
		 */
		public void setKey_id(String key_id) {
			this.key_id = key_id;
		}

		public void setKey_moduleid(String key_moduleid) {
			this.key_moduleid = key_moduleid;
		}

		public void setKey_catid(String key_catid) {
			this.key_catid = key_catid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public void setEditStatus(String editStatus) {
			this.editStatus = editStatus;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setButtonType(String buttonType) {
			this.buttonType = buttonType;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setEditor(String editor) {
			this.editor = editor;
		}

		public void setAreaid(String areaid) {
			this.areaid = areaid;
		}

		public void setKey_word(String key_word) {
			this.key_word = key_word;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public void setIsTitleBar(String isTitleBar) {
			this.isTitleBar = isTitleBar;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setText_title(String text_title) {
			this.text_title = text_title;
		}

		public void setText_name(String text_name) {
			this.text_name = text_name;
		}

		public void setText_url(String text_url) {
			this.text_url = text_url;
		}

		public void setText_style(String text_style) {
			this.text_style = text_style;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setImage_alt(String image_alt) {
			this.image_alt = image_alt;
		}

		public void setFlash_src(String flash_src) {
			this.flash_src = flash_src;
		}

		public void setFlash_url(String flash_url) {
			this.flash_url = flash_url;
		}

		public void setFlash_loop(String flash_loop) {
			this.flash_loop = flash_loop;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWap_url(String wap_url) {
			this.wap_url = wap_url;
		}

		public void setFromtime(String fromtime) {
			this.fromtime = fromtime;
		}

		public void setTotime(String totime) {
			this.totime = totime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setEdittime(String edittime) {
			this.edittime = edittime;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setStat(String stat) {
			this.stat = stat;
		}
	}

	/**
	 * Another copy of the 42-field shape; its instances go into Data's emulianInfo list. With no
	 * shared supertype, a method written for EmulianFinance cannot accept an EmulianInfo.
	 */
	public class EmulianInfo{
		/**
		 * As in the other item classes, the identifying fields are Strings, so equality checks use
		 * equals and numeric ordering needs parsing.
		 */
		private String key_id;
		private String key_moduleid;
		private String key_catid;
		private String aid;
		private String pid;
		private String listorder;
		private String editStatus;
		private String signStatus;
		private String status;
		private String buttonType;
		private String typeid;
		private String username;
		private String editor;
		private String areaid;
		private String key_word;
		private String title;
		/**
		 * introduce, content and note are free text with no length limit or escaping applied in
		 * this class.
		 */
		private String introduce;
		private String isTitleBar;
		private String currency;
		private String content;
		private String text_title;
		private String text_name;
		private String text_url;
		private String text_style;
		private String image_src;
		private String image_url;
		private String image_alt;
		private String flash_src;
		private String flash_url;
		private String flash_loop;
		private String value;
		private String amount;
		private String note;
		private String url;
		private String wap_url;
		private String fromtime;
		private String totime;
		private String addtime;
		private String edittime;
		private String hits;
		private String code;
		private String stat;

		/**
		 * Plain reads; nothing is computed or defaulted.
		 */
		public String getKey_id() {
			return key_id;
		}

		public String getKey_moduleid() {
			return key_moduleid;
		}

		public String getKey_catid() {
			return key_catid;
		}

		public String getAid() {
			return aid;
		}

		public String getPid() {
			return pid;
		}

		public String getListorder() {
			return listorder;
		}

		public String getEditStatus() {
			return editStatus;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public String getStatus() {
			return status;
		}

		public String getButtonType() {
			return buttonType;
		}

		public String getTypeid() {
			return typeid;
		}

		public String getUsername() {
			return username;
		}

		public String getEditor() {
			return editor;
		}

		public String getAreaid() {
			return areaid;
		}

		public String getKey_word() {
			return key_word;
		}

		public String getTitle() {
			return title;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getIsTitleBar() {
			return isTitleBar;
		}

		public String getCurrency() {
			return currency;
		}

		public String getContent() {
			return content;
		}

		public String getText_title() {
			return text_title;
		}

		public String getText_name() {
			return text_name;
		}

		public String getText_url() {
			return text_url;
		}

		public String getText_style() {
			return text_style;
		}

		public String getImage_src() {
			return image_src;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getImage_alt() {
			return image_alt;
		}

		public String getFlash_src() {
			return flash_src;
		}

		public String getFlash_url() {
			return flash_url;
		}

		public String getFlash_loop() {
			return flash_loop;
		}

		public String getValue() {
			return value;
		}

		public String getAmount() {
			return amount;
		}

		public String getNote() {
			return note;
		}

		public String getUrl() {
			return url;
		}

		public String getWap_url() {
			return wap_url;
		}

		public String getFromtime() {
			return fromtime;
		}

		public String getTotime() {
			return totime;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getEdittime() {
			return edittime;
		}

		public String getHits() {
			return hits;
		}

		public String getCode() {
			return code;
		}

		public String getStat() {
			return stat;
		}

		/**
		 * Plain writes; values are not trimmed, validated or copied.
		 */
		public void setKey_id(String key_id) {
			this.key_id = key_id;
		}

		public void setKey_moduleid(String key_moduleid) {
			this.key_moduleid = key_moduleid;
		}

		public void setKey_catid(String key_catid) {
			this.key_catid = key_catid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public void setEditStatus(String editStatus) {
			this.editStatus = editStatus;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setButtonType(String buttonType) {
			this.buttonType = buttonType;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setEditor(String editor) {
			this.editor = editor;
		}

		public void setAreaid(String areaid) {
			this.areaid = areaid;
		}

		public void setKey_word(String key_word) {
			this.key_word = key_word;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public void setIsTitleBar(String isTitleBar) {
			this.isTitleBar = isTitleBar;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setText_title(String text_title) {
			this.text_title = text_title;
		}

		public void setText_name(String text_name) {
			this.text_name = text_name;
		}

		public void setText_url(String text_url) {
			this.text_url = text_url;
		}

		public void setText_style(String text_style) {
			this.text_style = text_style;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setImage_alt(String image_alt) {
			this.image_alt = image_alt;
		}

		public void setFlash_src(String flash_src) {
			this.flash_src = flash_src;
		}

		public void setFlash_url(String flash_url) {
			this.flash_url = flash_url;
		}

		public void setFlash_loop(String flash_loop) {
			this.flash_loop = flash_loop;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWap_url(String wap_url) {
			this.wap_url = wap_url;
		}

		public void setFromtime(String fromtime) {
			this.fromtime = fromtime;
		}

		public void setTotime(String totime) {
			this.totime = totime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setEdittime(String edittime) {
			this.edittime = edittime;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setStat(String stat) {
			this.stat = stat;
		}
	}

	/**
	 * Same field set again; its instances go into Data's emulianValidate list, and like its
	 * siblings it is an inner class needing an enclosing AddMoreEntity to be created.
	 */
	public class EmulianValidate{
		private String key_id;
		private String key_moduleid;
		private String key_catid;
		private String aid;
		private String pid;
		private String listorder;
		private String editStatus;
		private String signStatus;
		/**
		 * editStatus, signStatus and status are still unrelated strings here; setting one leaves
		 * the others untouched.
		 */
		private String status;
		private String buttonType;
		private String typeid;
		private String username;
		private String editor;
		private String areaid;
		private String key_word;
		private String title;
		private String introduce;
		private String isTitleBar;
		private String currency;
		private String content;
		private String text_title;
		private String text_name;
		private String text_url;
		private String text_style;
		private String image_src;
		private String image_url;
		private String image_alt;
		private String flash_src;
		private String flash_url;
		private String flash_loop;
		private String value;
		private String amount;
		private String note;
		private String url;
		private String wap_url;
		/**
		 * fromtime and totime are unchecked text; an empty or reversed pair is stored as given.
		 */
		private String fromtime;
		private String totime;
		private String addtime;
		private String edittime;
		private String hits;
		private String code;
		private String stat;

		/**
		 * Getters return the stored references, null when unset.
		 */
		public String getKey_id() {
			return key_id;
		}

		public String getKey_moduleid() {
			return key_moduleid;
		}

		public String getKey_catid() {
			return key_catid;
		}

		public String getAid() {
			return aid;
		}

		public String getPid() {
			return pid;
		}

		public String getListorder() {
			return listorder;
		}

		public String getEditStatus() {
			return editStatus;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public String getStatus() {
			return status;
		}

		public String getButtonType() {
			return buttonType;
		}

		public String getTypeid() {
			return typeid;
		}

		public String getUsername() {
			return username;
		}

		public String getEditor() {
			return editor;
		}

		public String getAreaid() {
			return areaid;
		}

		public String getKey_word() {
			return key_word;
		}

		public String getTitle() {
			return title;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getIsTitleBar() {
			return isTitleBar;
		}

		public String getCurrency() {
			return currency;
		}

		public String getContent() {
			return content;
		}

		public String getText_title() {
			return text_title;
		}

		public String getText_name() {
			return text_name;
		}

		public String getText_url() {
			return text_url;
		}

		public String getText_style() {
			return text_style;
		}

		public String getImage_src() {
			return image_src;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getImage_alt() {
			return image_alt;
		}

		public String getFlash_src() {
			return flash_src;
		}

		public String getFlash_url() {
			return flash_url;
		}

		public String getFlash_loop() {
			return flash_loop;
		}

		public String getValue() {
			return value;
		}

		public String getAmount() {
			return amount;
		}

		public String getNote() {
			return note;
		}

		public String getUrl() {
			return url;
		}

		public String getWap_url() {
			return wap_url;
		}

		public String getFromtime() {
			return fromtime;
		}

		public String getTotime() {
			return totime;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getEdittime() {
			return edittime;
		}

		public String getHits() {
			return hits;
		}

		public String getCode() {
			return code;
		}

		public String getStat() {
			return stat;
		}

		/**
		 * Setters store what they receive, including null, with no side effects on other fields.
		 */
		public void setKey_id(String key_id) {
			this.key_id = key_id;
		}

		public void setKey_moduleid(String key_moduleid) {
			this.key_moduleid = key_moduleid;
		}

		public void setKey_catid(String key_catid) {
			this.key_catid = key_catid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public void setEditStatus(String editStatus) {
			this.editStatus = editStatus;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setButtonType(String buttonType) {
			this.buttonType = buttonType;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setEditor(String editor) {
			this.editor = editor;
		}

		public void setAreaid(String areaid) {
			this.areaid = areaid;
		}

		public void setKey_word(String key_word) {
			this.key_word = key_word;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public void setIsTitleBar(String isTitleBar) {
			this.isTitleBar = isTitleBar;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setText_title(String text_title) {
			this.text_title = text_title;
		}

		public void setText_name(String text_name) {
			this.text_name = text_name;
		}

		public void setText_url(String text_url) {
			this.text_url = text_url;
		}

		public void setText_style(String text_style) {
			this.text_style = text_style;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setImage_alt(String image_alt) {
			this.image_alt = image_alt;
		}

		public void setFlash_src(String flash_src) {
			this.flash_src = flash_src;
		}

		public void setFlash_url(String flash_url) {
			this.flash_url = flash_url;
		}

		public void setFlash_loop(String flash_loop) {
			this.flash_loop = flash_loop;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWap_url(String wap_url) {
			this.wap_url = wap_url;
		}

		public void setFromtime(String fromtime) {
			this.fromtime = fromtime;
		}

		public void setTotime(String totime) {
			this.totime = totime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setEdittime(String edittime) {
			this.edittime = edittime;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setStat(String stat) {
			this.stat = stat;
		}
	}

	/**
	 * Last of the five identical item shapes; its instances fill Data's myhomepage list, and a
	 * change to the field set has to be repeated in each of the four classes above if they are to
	 * stay alike.
	 */
	public class Myhomepage{
		private String key_id;
		private String key_moduleid;
		private String key_catid;
		private String aid;
		private String pid;
		private String listorder;
		private String editStatus;
		private String signStatus;
		private String status;
		/**
		 * buttonType is unconstrained text, as in the other item classes.
		 */
		private String buttonType;
		private String typeid;
		private String username;
		private String editor;
		private String areaid;
		private String key_word;
		private String title;
		private String introduce;
		private String isTitleBar;
		private String currency;
		private String content;
		private String text_title;
		private String text_name;
		private String text_url;
		private String text_style;
		private String image_src;
		private String image_url;
		private String image_alt;
		private String flash_src;
		private String flash_url;
		private String flash_loop;
		private String value;
		private String amount;
		private String note;
		/**
		 * url and wap_url are independent; a null wap_url is stored as null, with no fallback to
		 * url.
		 */
		private String url;
		private String wap_url;
		private String fromtime;
		private String totime;
		private String addtime;
		private String edittime;
		private String hits;
		private String code;
		private String stat;

		/**
		 * Reads return each field exactly as it was last set, or null.
		 */
		public String getKey_id() {
			return key_id;
		}

		public String getKey_moduleid() {
			return key_moduleid;
		}

		public String getKey_catid() {
			return key_catid;
		}

		public String getAid() {
			return aid;
		}

		public String getPid() {
			return pid;
		}

		public String getListorder() {
			return listorder;
		}

		public String getEditStatus() {
			return editStatus;
		}

		public String getSignStatus() {
			return signStatus;
		}

		public String getStatus() {
			return status;
		}

		public String getButtonType() {
			return buttonType;
		}

		public String getTypeid() {
			return typeid;
		}

		public String getUsername() {
			return username;
		}

		public String getEditor() {
			return editor;
		}

		public String getAreaid() {
			return areaid;
		}

		public String getKey_word() {
			return key_word;
		}

		public String getTitle() {
			return title;
		}

		public String getIntroduce() {
			return introduce;
		}

		public String getIsTitleBar() {
			return isTitleBar;
		}

		public String getCurrency() {
			return currency;
		}

		public String getContent() {
			return content;
		}

		public String getText_title() {
			return text_title;
		}

		public String getText_name() {
			return text_name;
		}

		public String getText_url() {
			return text_url;
		}

		public String getText_style() {
			return text_style;
		}

		public String getImage_src() {
			return image_src;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getImage_alt() {
			return image_alt;
		}

		public String getFlash_src() {
			return flash_src;
		}

		public String getFlash_url() {
			return flash_url;
		}

		public String getFlash_loop() {
			return flash_loop;
		}

		public String getValue() {
			return value;
		}

		public String getAmount() {
			return amount;
		}

		public String getNote() {
			return note;
		}

		public String getUrl() {
			return url;
		}

		public String getWap_url() {
			return wap_url;
		}

		public String getFromtime() {
			return fromtime;
		}

		public String getTotime() {
			return totime;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getEdittime() {
			return edittime;
		}

		public String getHits() {
			return hits;
		}

		public String getCode() {
			return code;
		}

		public String getStat() {
			return stat;
		}

		/**
		 * Writes overwrite the field; calling a setter twice keeps only the second value.
		 */
		public void setKey_id(String key_id) {
			this.key_id = key_id;
		}

		public void setKey_moduleid(String key_moduleid) {
			this.key_moduleid = key_moduleid;
		}

		public void setKey_catid(String key_catid) {
			this.key_catid = key_catid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setListorder(String listorder) {
			this.listorder = listorder;
		}

		public void setEditStatus(String editStatus) {
			this.editStatus = editStatus;
		}

		public void setSignStatus(String signStatus) {
			this.signStatus = signStatus;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setButtonType(String buttonType) {
			this.buttonType = buttonType;
		}

		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setEditor(String editor) {
			this.editor = editor;
		}

		public void setAreaid(String areaid) {
			this.areaid = areaid;
		}

		public void setKey_word(String key_word) {
			this.key_word = key_word;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}

		public void setIsTitleBar(String isTitleBar) {
			this.isTitleBar = isTitleBar;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setText_title(String text_title) {
			this.text_title = text_title;
		}

		public void setText_name(String text_name) {
			this.text_name = text_name;
		}

		public void setText_url(String text_url) {
			this.text_url = text_url;
		}

		public void setText_style(String text_style) {
			this.text_style = text_style;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setImage_alt(String image_alt) {
			this.image_alt = image_alt;
		}

		public void setFlash_src(String flash_src) {
			this.flash_src = flash_src;
		}

		public void setFlash_url(String flash_url) {
			this.flash_url = flash_url;
		}

		public void setFlash_loop(String flash_loop) {
			this.flash_loop = flash_loop;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setNote(String note) {
			this.note = note;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setWap_url(String wap_url) {
			this.wap_url = wap_url;
		}

		public void setFromtime(String fromtime) {
			this.fromtime = fromtime;
		}

		public void setTotime(String totime) {
			this.totime = totime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setEdittime(String edittime) {
			this.edittime = edittime;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public void setCode(String code) {
			this.code = code;
		}

		/**
		 * stat is the last of the 42 fields; like every other one it is a String held exactly as
		 * given.
		 */
		public void setStat(String stat) {
			this.stat = stat;
		}
	}
	
}
