/*
 * A letter-indexed country chooser drawn on the game canvas. paintMenu draws a 15-slot letter
 * strip and the countries for the current letter, and handleKey moves between letters with up/down
 * and between entries with left/right, wrapping at both ends. The two indices are shared state,
 * and changing letter resets itemIndex to 0 so it stays inside the new, possibly shorter, row.
 * Select stores the chosen name in owner.midlet.country and then calls owner.showGameScreen().
 */
package game;

import javax.microedition.lcdui.Graphics;

import util.MenuController;

final class CountryPicker 
{
	/**
	 * countryIndex picks both a row of countries and its letter and stays in 0..25; itemIndex
	 * picks an entry within that row.
	 */
	int countryIndex, itemIndex;	
	String[][] countries;
	String[] letters;
	
	private final GameCanvas owner;
	CountryPicker(final GameCanvas owner)
	{
		super();
		this.owner = owner;
		countryIndex = 0;
		itemIndex = 0;
		letters = new String[] 
		{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
		// There is one row per letter, in the same order as letters, so both arrays share
		// countryIndex. Every row ends with "other", so no row is empty and itemIndex 0 is always
		// valid.
		countries = new String[][]
        {
            {"Algeria","Argentina","Armenia","Australia","Austria","Azerbaijan", "other"},
            {"Bahrain","Bangladesh","Belgium","Bolivia","Bosnia","Botswana","Brazil","Brunei","Bulgaria", "other"},
            {"Cambodia","Canada","Chile","China","Colombia","Croatia","Cuba","Cyprus","Czech Republic", "other"},
            {"Denmark", "other"},
            {"Ecuador","Egypt","Estonia","Ethiopia", "other"},
            {"Finland","France", "other"},
            {"Germany","Ghana","Greece", "other"},
            {"Hong Kong","Hungary", "other"},
            {"India","Indonesia","Iran","Ireland","Israel","Italy", "other"},
            {"Jamaica","Japan","Jordan", "other"},
            {"Kazakhstan","Kenya","Kuwait", "other"},
            {"Latvia","Lebanon","Libya","Lithuania", "other"},
            {"Macao","Macedonia","Malaysia","Mauritius","Mexico","Morocco", "other"},
            {"Namibia","Nepal","Netherlands","New Zealand","Nigeria","Norway", "other"},
            {"Oman", "other"},
            {"Pakistan","Paraguay","Peru","Philippines","Poland","Portugal", "other"},
            {"Qatar", "other"},
            {"Romania","Russia", "other"},
            {"Saudi Arabia","Serbia","Singapore","Slovakia","Slovenia","South Africa","Spain","Sri Lanka","Sweden","Switzerland","Syria", "other"},
            {"Taiwan","Tanzania","Thailand","Turkey","other"},
            {"Uganda","Ukraine","United Arab Emirates","United Kingdom","United States","Uruguay","other"},
            {"Venezuela","Vietnam", "other"},
            {"other"},
            {"other"},
            {"Yemen", "other"},
            {"Zambia","Zimbabwe", "other"}
        }; 
	}


	final void paintMenu(final Graphics graphics)
	{
		ImageFont.drawString(graphics, "select your country", MenuController.screenWidth / 2, 73, MenuController.logoImage);
		// letter strip; scrolls once the selected letter passes the 15th slot
		for(int index = 0; index < 15; index++)
        {
            if(countryIndex < 15)
            {
            	if(index == countryIndex)
            		ImageFont.drawString(graphics, letters[index], 18+index*10, 83, owner.resources.selectedImage);
            	else
            		ImageFont.drawString(graphics, letters[index], 18+index*10, 83, MenuController.logoImage);
            }
            else
            {
	            // Once countryIndex reaches 15, the strip shows letters countryIndex-14 through
	            // countryIndex, with the selected one fixed in the last slot. For example,
	            // countryIndex 20 shows letters[6] to letters[20], "g" to "u", with "u"
	            // highlighted.
	            if(index == 14)	
	            	ImageFont.drawString(graphics, letters[index+(countryIndex-14)], 18+index*10, 83, owner.resources.selectedImage);
	            else
	            	ImageFont.drawString(graphics, letters[index+(countryIndex-14)], 18+index*10, 83, MenuController.logoImage);
	        }
        }
		
		// Entries are drawn 9 pixels apart, starting at y 92 (22+50+10+5+5 for index 0).
		for(int index = 0; index < countries[countryIndex].length; index++)
        {
        	if(index == itemIndex)
				ImageFont.drawString(graphics, countries[countryIndex][index], MenuController.screenWidth / 2, 22 + index * 9 + 50 + 10 + 5 + 5, owner.resources.selectedImage);
        	else
        		ImageFont.drawString(graphics, countries[countryIndex][index], MenuController.screenWidth / 2, 22 + index * 9 + 50 + 10 + 5 + 5, MenuController.logoImage);
        }
	}
	
	final void handleKey( int key )
	{
        if( key == owner.resources.keyUp || key == owner.resources.keyUpAlt )
	    {
	    	// Up from the first letter wraps to index 25, the last row.
	    	countryIndex = (countryIndex <= 0) ? countryIndex + 25 : countryIndex - 1 ;
	    	itemIndex = 0;
	    }
        else if( key == owner.resources.keyDown || key == owner.resources.keyDownAlt )
		{
    		countryIndex = (countryIndex >= 25) ? 0 : countryIndex + 1 ;
    		itemIndex = 0;
		}
        else
        if( key == owner.resources.keyLeft || key == owner.resources.keyLeftAlt )
        {	
        	// Left from the first entry wraps to the last. In the two-entry "d" row, itemIndex 0
        	// becomes 1.
        	itemIndex = (itemIndex <= 0) ? itemIndex + (countries[countryIndex].length - 1) : itemIndex - 1;
        }
        else
        if( key == owner.resources.keyRight || key == owner.resources.keyRightAlt )
        {	
        	itemIndex = (itemIndex >= (countries[countryIndex].length - 1)) ? 0 : itemIndex + 1;
        }
        else
        if( key == owner.resources.keySelect || key == owner.resources.keySelectAlt )
        {
    		// The stored value can be the literal "other" when that entry is selected.
    		owner.midlet.country = countries[countryIndex][itemIndex];
    		owner.showGameScreen();
        }
	}

}
