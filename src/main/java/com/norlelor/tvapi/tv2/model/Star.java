/*
 * Holds one performer's details as public fields: id, name, description, occupation, birthday,
 * height, birthplace, cover image and related stars. Every field but relatedStars is a plain
 * string, so birthday and height stay unparsed.
 */
package com.norlelor.tvapi.tv2.model;

import com.norlelor.tvapi.tv3.result.model.RelatedStar;

import java.util.List;

public class Star extends Model
{
    private static final long serialVersionUID = 1L;

    /**
     * 演员id
     */
    public String id;

    /**
     * 演员名称
     */
    public String name;

    /**
     * 演员简介
     */
    public String desc;

    /**
     * 演员职业
     */
    public String occupation;

    /**
     * 演员生日
     */
    public String birthday;

    /**
     * 演员身高
     */
    public String height;

    /**
     * 演员出生地
     */
    public String birthPlace;

    /**
     * 演员图片
     */
    public String cover;
    
    /**
     * 相关明星
     */
    public List<RelatedStar> relatedStars;
}
