/*
 * Picks one of six bucket indexes at random, weighted by the public static shares, whose defaults
 * add up to 1.0.
 */
package com.kernal.ocr;

/**
 * Random generator with specified probability distribution
 */

public class ProbabilityPicker {
    /**
     * These shares are public and mutable; reassigning them so they sum below 1.0 lets some draws
     * pass every check and return -1.
     */
    public static double bucketOne = 0.50;
    public static double bucketTwo = 0.20;
    public static double bucketThree = 0.15;
    public static double bucketFour = 0.06;
    public static double bucketFive = 0.04;
    public static double bucketSix = 0.05;

    //return the 'n'th bucket
    public int pickBucket(){
        // Math.random gives a value in [0, 1), checked against running sums of about 0.50, 0.70,
        // 0.85, 0.91, 0.95 and 1.00; 0.80 lands in bucket 2, and a value exactly on a bound goes
        // to the lower bucket since checks run in order.
        double randomValue = Math.random();

        //pick bucket one
        if( randomValue >= 0 && randomValue <= bucketOne ){
            return 0;
        }
        if( randomValue >= bucketOne / 100 && randomValue <= ( bucketOne + bucketTwo ) ){
            return 1;
        }
        if( randomValue >= ( bucketOne + bucketTwo ) && randomValue <= ( bucketOne + bucketTwo + bucketThree ) ){
            return 2;
        }
        if( randomValue >= ( bucketOne + bucketTwo + bucketThree ) && randomValue <= ( bucketOne + bucketTwo + bucketThree + bucketFour ) ){
            return 3;
        }
        if( randomValue >= ( bucketOne + bucketTwo + bucketThree + bucketFour ) && randomValue <= ( bucketOne + bucketTwo + bucketThree + bucketFour + bucketFive) ){
            return 4;
        }
        if( randomValue >= ( bucketOne + bucketTwo + bucketThree + bucketFour + bucketFive) && randomValue <= ( bucketOne + bucketTwo + bucketThree + bucketFour + bucketFive + bucketSix ) ){
            return 5;
        }
        //something terrible has gone wrong
        return -1;
    }
}
