/*
 * Builds random ID strings with a set number of digits and letters mixed together. getRandom draws
 * digits and letters through MyUtils.getRandomNumber, puts the digits first and the letters after,
 * then passes the result through shuffle so the two groups are interleaved. The two lists are
 * fields reused by each call.
 */
package com.BrideLix.ChordProgPro.utils;

import java.util.ArrayList;
import java.util.List;

public class RandomStringBuilder {

    /**
     * Has 45 entries; getRandom picks indexes 0 to letters.length − 1, so any edit to the table
     * takes effect.
     */
    public String[] letters = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "k", "m", "n", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "R", "S", "T", "U", "W", "X", "Y", "Z"};
    ArrayList<Integer> randomNumbers = new ArrayList<>();
    ArrayList<String> randomLetters = new ArrayList<>();

    int numberOfLetters; int numberOfnumbers;

    public RandomStringBuilder(int numberOfnumbers, int numberOfLetters){
        this.numberOfLetters = numberOfLetters;
        this.numberOfnumbers = numberOfnumbers;
    }

    /**
     * Removes one random remaining character at each step until none are left, so the output is a
     * permutation of the input; "ab" gives "ab" or "ba".
     */
    public String shuffle(String input){
        List<Character> characters = new ArrayList<Character>();
        for(char c:input.toCharArray()){
            characters.add(c);
        }
        StringBuilder output = new StringBuilder(input.length());
        while(characters.size()!=0){
            int randPicker = (int)(Math.random()*characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }

    /**
     * Digits are 2 to 9. The lists are cleared at the start of each call, so every call on one
     * instance returns a string of the same length: (4,4) gives 8 characters.
     */
    public String getRandom(){

        randomNumbers.clear();
        randomLetters.clear();

        for (int i = 0; i < numberOfnumbers; i++) {
            int number = MyUtils.getRandomNumber(2, 9);

            randomNumbers.add(number);
        }

        for (int i = 0; i < numberOfLetters; i++) {
            int index = MyUtils.getRandomNumber(0, letters.length -1);

            String letter = letters[index];

            randomLetters.add(letter);
        }

        String letterAndNumbers = "";
        for (int i = 0; i < randomNumbers.size(); i++) {
            letterAndNumbers +=  String.valueOf(randomNumbers.get(i));
        }

        for (int i = 0; i < randomLetters.size(); i++) {
            letterAndNumbers += randomLetters.get(i);
        }

        // Without the shuffle, all digits would come before all letters.
        return shuffle(letterAndNumbers);
    }

}
