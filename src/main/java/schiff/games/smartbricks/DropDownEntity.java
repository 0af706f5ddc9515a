/*
 * Pairs a display label with a string value for dropdown items; toString returns the label, so
 * adapters that render items through toString show it.
 */
package schiff.games.smartbricks;

// support class for dropdownlist

public class DropDownEntity {
	
	String _value;
	String _text;
	
	public String Value(){
		return _value;
	}
	
	public String Text(){
		return _text;
	}
	
	public void setValue(String value){
		_value = value;
	}
	
	public void setText(String value){
		_text = value;
	}
	
	public DropDownEntity(){}
	
	public DropDownEntity(String text, String value) {
		this._value = value;
		this._text = text;
	}
	
	@Override
    public String toString(){
		return _text;
	}
	
}
