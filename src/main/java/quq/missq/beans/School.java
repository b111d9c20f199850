/*
 * Serializable holder for one university record: id, name, pinyin, province name and province id,
 * each exposed through a matching getter and setter that stores or returns the value unchanged,
 * with no validation.
 */
package quq.missq.beans;

import java.io.Serializable;

public class School implements Serializable {

	/**
	 * The two int fields default to 0 and the three String fields to null until their setters are
	 * called.
	 */
	private int m_nUniversity_ID;
	/**
	 * Despite the m_n prefix, this field and the next two are Strings, not numbers.
	 */
	private String m_nUniversity_Name;
	private String m_nUniversity_Pinyin;
	private String m_nProvince_Name;
	private int m_nProvince_Id;

	public int getM_nUniversity_ID() {
		return m_nUniversity_ID;
	}

	public void setM_nUniversity_ID(int m_nUniversity_ID) {
		this.m_nUniversity_ID = m_nUniversity_ID;
	}

	public String getM_nUniversity_Name() {
		return m_nUniversity_Name;
	}

	public void setM_nUniversity_Name(String m_nUniversity_Name) {
		this.m_nUniversity_Name = m_nUniversity_Name;
	}

	public String getM_nUniversity_Pinyin() {
		return m_nUniversity_Pinyin;
	}

	public void setM_nUniversity_Pinyin(String m_nUniversity_Pinyin) {
		this.m_nUniversity_Pinyin = m_nUniversity_Pinyin;
	}

	public String getM_nProvince_Name() {
		return m_nProvince_Name;
	}

	public void setM_nProvince_Name(String m_nProvince_Name) {
		this.m_nProvince_Name = m_nProvince_Name;
	}

	public int getM_nProvince_Id() {
		return m_nProvince_Id;
	}

	public void setM_nProvince_Id(int m_nProvince_Id) {
		this.m_nProvince_Id = m_nProvince_Id;
	}

}
