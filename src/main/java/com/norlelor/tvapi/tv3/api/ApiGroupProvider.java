/*
 * Interface that supplies seventeen numbered GroupCreator factories, one per getter; each creator
 * turns an IApiCallback into a JAPIGroup.
 */
package com.norlelor.tvapi.tv3.api;

/**
 * The implementation decides which group each numbered slot yields; the interface fixes nothing
 * about their order or contents.
 */
public interface ApiGroupProvider {
    public GroupCreator getApiGroupOne();

    public GroupCreator getApiGroupTwo();

    public GroupCreator getApiGroupThree();

    public GroupCreator getApiGroupFour();

    public GroupCreator getApiGroupFive();

    public GroupCreator getApiGroupSix();

    public GroupCreator getApiGroupSeven();

    public GroupCreator getApiGroupEight();

    public GroupCreator getApiGroupNine();

    public GroupCreator getApiGroupTen();

    public GroupCreator getApiGroupEleven();

    public GroupCreator getApiGroupTwelve();

    public GroupCreator getApiGroupThirteen();

    public GroupCreator getApiGroupFourteen();

    public GroupCreator getApiGroupFifteen();

    public GroupCreator getApiGroupSixteen();

    public GroupCreator getApiGroupSeventeen();
}
