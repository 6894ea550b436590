/*
 * Adds a flag byte and a Rules object to a game node, and keeps its coloured child list shaped to
 * the node's type. setProperties reshapes the list, validate rejects lists that do not fit, and
 * applyMove sets handicap and komi from the numbers of the two sides' values. Serialization writes
 * the base node, then the flag byte, then the rules, which is the order the stream constructor
 * reads them back in.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.util.List;

import org.garbefen.go.Rules;

// A game node whose children each carry a colour and a value; for one node
// type the second-player children also carry a count and a weight.
public class GoNode extends GameNode2{
	private byte flags;
	private Rules rules;
	private static final int[] PAIR_LIMITS;
	private static final int[] MARK_LIMITS;
	private static final int[] MULTI_LIMITS;

	// Per-colour limits, indexed by colour index and by colour index + 6.
	static {
		// Reading AppConfig.TYPE_1 initializes AppConfig before the tables are filled; the string
		// is discarded. With 12 slots, colour indices must stay below 6.
		AppConfig.TYPE_1.toString();
		PAIR_LIMITS=new int[12];
		MARK_LIMITS=new int[12];
		MULTI_LIMITS=new int[12];
		PAIR_LIMITS[StoneColor.FIRST_PLAYER.index]=1;
		PAIR_LIMITS[StoneColor.FIRST_PLAYER.index+6]=1;
		PAIR_LIMITS[StoneColor.SECOND_PLAYER.index]=1;
		PAIR_LIMITS[StoneColor.SECOND_PLAYER.index+6]=1;
		MARK_LIMITS[StoneColor.FIRST_PLAYER.index]=1;
		MARK_LIMITS[StoneColor.FIRST_PLAYER.index+6]=1;
		MARK_LIMITS[StoneColor.FIRST_PLAYER_MARK.index]=1;
		MARK_LIMITS[StoneColor.FIRST_PLAYER_MARK.index+6]=1;
		MARK_LIMITS[StoneColor.SECOND_PLAYER.index]=1;
		MARK_LIMITS[StoneColor.SECOND_PLAYER.index+6]=1;
		MARK_LIMITS[StoneColor.SECOND_PLAYER_MARK.index]=1;
		MARK_LIMITS[StoneColor.SECOND_PLAYER_MARK.index+6]=1;
		MULTI_LIMITS[StoneColor.FIRST_PLAYER.index]=1;
		MULTI_LIMITS[StoneColor.FIRST_PLAYER.index+6]=1;
		MULTI_LIMITS[StoneColor.SECOND_PLAYER.index]=Integer.MAX_VALUE;
		MULTI_LIMITS[StoneColor.SECOND_PLAYER.index+6]=2;
	}

	public GoNode(IndexedConstant cl) {
		super(cl);
		// Bit 0 of flags starts clear for TYPE_4, TYPE_1 and TYPE_5 and set for any other type.
		flags = (byte)(
		  (cl==AppConfig.TYPE_4 || cl==AppConfig.TYPE_1 || cl==AppConfig.TYPE_5)? 0 : 1);
		rules = new Rules();
		rules.setTimeSystem(2);
	}

	public GoNode(DataInput in, ItemReader ih) throws IOException {
		super(in, ih);
		flags=in.readByte();
		rules=new Rules(in);
		// A set flag forces an even game on load: handicap 0 and the default komi.
		if(isFlagSet()) {
			rules.setHandicap(0);
			rules.setKomi(rules.getDefaultKomi());
		}
	}

	public GoNode(GoNode n) {
		super(n);
		flags=n.flags;
		rules=new Rules(n.rules);
	}

	public void removeNode() {
		List l=childList();
		if(!canRemoveNode()) throw new IllegalStateException();
		// The scan stops before index 2, so the first two children are never removed. The rearmost
		// child with no value goes, or else the last child; with values [a,b,null,c], index 2 is
		// removed.
		for(int i=l.size()-1; i>1; i--) {
			ValuePair n=(ValuePair)l.get(i);
			if(n.getValue()==null) {
				l.remove(i);
				return;
			}
		}
		l.remove(l.size()-1);
	}

	public void addNode() {
		List l=childList();
		if(!canAddNode()) throw new IllegalStateException();
		l.add(new WeightedCounter(null,StoneColor.SECOND_PLAYER,0,0.0f));
	}


	// Copies the value, colour, count and weight of a child.
	public ValuePair copyChild(ValuePair np) {
		WeightedCounter n=(WeightedCounter)np;
		return new WeightedCounter(
		  n.getValue(),
		  n.getType(),
		  n.getCount(),
		  n.getWeight()
		);
	}

	protected ValuePair readChild(DataInput in, ItemReader ih)
	  throws IOException {
		Identifier value=ih.readItem(in);
		Colour c=Colour.readFrom(in);
		byte x=0;
		float y=0;
		if(getProperties()==AppConfig.TYPE_5 &&
		  c==StoneColor.SECOND_PLAYER) {
			x=in.readByte();
			// The weight is stored as a short in half units: a stored 13 reads back as 6.5.
			y=0.5f*in.readShort();
		}
		return new WeightedCounter(value,c,x,y);
	}

	protected void writeChild(ByteWriter out, ValuePair np) {
		WeightedCounter n=(WeightedCounter)np;
		writeName(out,n.getValue());
		out.write(n.getType().index);
		if(getProperties()==AppConfig.TYPE_5 &&
		  n.getType()==StoneColor.SECOND_PLAYER) {
			out.write(n.getCount());
			// Doubling then truncating mirrors readChild, so 6.5 and 6.7 both write 13. The field
			// order must match readChild.
			short x=(short)(n.getWeight()*2);
			out.writeShort(x);
		}
	}


	public void setFlag(boolean on) {
		IndexedConstant t=getProperties();
		if(t==AppConfig.TYPE_5 || t==AppConfig.TYPE_1) on=false;
		if(on) flags|=1;
		else flags&=~1;
	}

	public boolean isFlagSet() { return (flags&1)!=0; }

	// Copy a Rules object in.
	public void setRules(Rules r) { rules=new Rules(r); }

	// Returns the stored rules, not a copy.
	public Rules getRules() { return rules; }

	public void write(ByteWriter out) {
		super.write(out);
		try {
			out.write(flags);
			rules.writeTo(out);
		}
		catch(IOException e) {throw new RuntimeException();}
	}


	public static boolean isShortMove(Identifier m) {
		return m.hasNumber() && m.getNumber()<=39;
	}
	
	// Builds a message for the given child index from the current rules and
	// switches this node's type; returns null when no case applies.
	public ByteWriter createWriter(int childIndex) {
		int type=0, val2=0;
		int size=rules.getSize();
		// The tests run in order and the first match wins. A 13 board gives type 0, value 0 and
		// size field 19. Komi 15 on a 19 board with handicap at most 6 gives type 2, value 1 and
		// 20.
		if(size!=19) {
			type=0;
			val2=size>19? 1 : 0;
			size=19;
		}
		else if(rules.getHandicap()>6) {
			type=1;
			val2=1;
			size=6;
		}
		else if(rules.getKomi()>10) {
			type=2;
			val2=1;
			size=20;
		}
		else if(rules.getKomi()<-10) {
			type=2;
			val2=0;
			size=-20;
		}
		else if(rules.getTotalTime()<=450) {
			type=3;
			val2=2;
			size=0;
		}
		else return null;
		// Written in order: int child index, byte type, byte value, short size. Switching to
		// TYPE_7 also reshapes the children.
		ByteWriter out=new ByteWriter((short)0xffdd);
		out.writeInt(childIndex);
		out.write(type);
		out.write(val2);
		out.writeShort((short)size);
		setProperties(AppConfig.TYPE_7);
		return out;
	}

	public void applyMove(Identifier move) {
		if(move==null && getChildren().size()!=2) return;
		WeightedCounter child1=(WeightedCounter)findChildByColour(StoneColor.FIRST_PLAYER);
		WeightedCounter child2=(WeightedCounter)(move==null?
		  findChildByColour(StoneColor.SECOND_PLAYER) : findChild(move));

		if(child1==null || child2==null) throw new IllegalStateException();

		Identifier v1=child1.getValue(), v2=child2.getValue();
		// A value without a number counts as 0, which, like equal numbers, leads to an even game
		// outside TYPE_5.
		int n1=v1.hasNumber()? v1.getNumber() : 0;
		int n2=v2.hasNumber()? v2.getNumber() : 0;
		if((n1==n2 || n1==0 || n2==0) && getProperties()!=AppConfig.TYPE_5) {
			setFlag(getProperties()!=AppConfig.TYPE_4);
			rules.setHandicap(0);
			rules.setKomi(rules.getDefaultKomi());
		}
		else {
			setFlag(false);
			if(getProperties()==AppConfig.TYPE_5) {
				// When the first side's number is higher, the handicap and komi go onto the
				// second-player child; otherwise that child gets count 0 and the default komi.
				if(n1<=n2) {
					child2.setCount(0);
					child2.setWeight(rules.getDefaultKomi());
				}
				else {
					rules.setHandicapAndKomiForRanks(n1,n2);
					child2.setCount(rules.getHandicap());
					child2.setWeight(rules.getKomi());
				}
			}
			else if(n2>n1) {
				child1.setType(StoneColor.SECOND_PLAYER);
				child2.setType(StoneColor.FIRST_PLAYER);
				rules.setHandicapAndKomiForRanks(n2,n1);
			}
			else rules.setHandicapAndKomiForRanks(n1,n2);
		}
	}

	public boolean equals(Object o) {
		if(!super.equals(o)) return false;
		GoNode n=(GoNode)o;
		return flags==n.flags && rules.equals(n.rules);
	}

	public void setProperties(IndexedConstant t) {
		IndexedConstant old=getProperties();
		if(old==t) return;
		List l=childList();
		// Leaving TYPE_5, TYPE_1 or TYPE_4 sets the flag; the cases for indices 1, 4 and 5 clear
		// it again.
		if(old==AppConfig.TYPE_5 || old==AppConfig.TYPE_1 || old==AppConfig.TYPE_4) flags|=1;
		switch(t.index) {
		case 1:
			flags&=~1;
			if(l.size()<1) l.add(new WeightedCounter(null,StoneColor.EMPTY));
			((ValuePair)l.get(0)).setType(StoneColor.EMPTY);
			l.subList(1, l.size()).clear();
			break;
		case 4:
			// Falls through: index 4 clears the flag and then takes the same two-child shape as 7,
			// 8 and 9.
			flags&=~1;
		case 7:
		case 8:
		case 9:
			if(old==AppConfig.TYPE_5) {
				// Children with no value are dropped from the back while more than two remain,
				// then the list is cut to two.
				for(int i=l.size()-1; i>0 && l.size()>2; i--) {
					if(((ValuePair)l.get(i)).getValue()==null) l.remove(i);
				}
				l.subList(2,l.size()).clear();
			}
			else if(old==AppConfig.TYPE_6) {
				// Index 3 goes before index 1 so the first removal does not shift the second;
				// children 0 and 2 remain.
				l.remove(3);
				l.remove(1);
			}
			if(l.size()==0)
			  l.add(new WeightedCounter(null,StoneColor.FIRST_PLAYER));
			if(l.size()==1) {
				((ValuePair)l.get(0)).setType(StoneColor.FIRST_PLAYER);
				l.add(new WeightedCounter(null,StoneColor.SECOND_PLAYER));
			}
			break;
		case 5:
			flags&=~1;
			if(l.size()==0)
			  l.add(new WeightedCounter(null,StoneColor.FIRST_PLAYER));
			while(l.size()<3)
			  l.add(new WeightedCounter(null,StoneColor.SECOND_PLAYER));
			((ValuePair)l.get(0)).setType(StoneColor.FIRST_PLAYER);
			for(int i=1; i<l.size(); i++)
			  ((ValuePair)l.get(i)).setType(StoneColor.SECOND_PLAYER);
			break;
		case 6:
			if(old==AppConfig.TYPE_5) l.subList(2,l.size()).clear();
			// A mark child follows each existing child and matches its colour, so [second, first]
			// becomes [second, second-mark, first, first-mark].
			if(l.size()==2) {
				Colour c=((ValuePair)l.get(0)).getType()==StoneColor.SECOND_PLAYER?
				  StoneColor.SECOND_PLAYER_MARK : StoneColor.FIRST_PLAYER_MARK;
				l.add(1,new WeightedCounter(null,c));
				c=((ValuePair)l.get(2)).getType()==StoneColor.SECOND_PLAYER?
				  StoneColor.SECOND_PLAYER_MARK : StoneColor.FIRST_PLAYER_MARK;
				l.add(new WeightedCounter(null,c));
			}
			else {
				while(l.size()<4)
				  l.add(new WeightedCounter(null,StoneColor.FIRST_PLAYER));
				if(l.size()>4) l.subList(4,l.size()).clear();
				((ValuePair)l.get(0)).setType(StoneColor.FIRST_PLAYER);
				((ValuePair)l.get(1)).setType(StoneColor.FIRST_PLAYER_MARK);
				((ValuePair)l.get(2)).setType(StoneColor.SECOND_PLAYER);
				((ValuePair)l.get(3)).setType(StoneColor.SECOND_PLAYER_MARK);
			}
			break;
		default:
			// Any other index is rejected before the base type changes.
			throw new IllegalArgumentException();
		}
		super.setProperties(t);
	}

	public boolean canAddNode() {
		return getProperties()==AppConfig.TYPE_5 && childList().size()<101;
	}

	public boolean canRemoveNode() {
		return getProperties()==AppConfig.TYPE_5 && childList().size()>3;
	}

	// Checks that the children fit this node's type; throws if they don't.
	public void validate(GameNode2 p, Identifier val) throws IOException {
		GoNode par=(GoNode)p;
		super.validate(par,val);
		// Accepted shapes return early; every break ends in the IOException, as indices 2 and 3
		// always do. Index 5 needs three or more children, exactly one first-player child, and
		// val's child to be first player.
		switch(getProperties().index) {
		case 1:
			setFlag(false);
			if(p==null && getChildren().size()==1) return;
			break;
		case 2:
		case 3:
			break;
		case 5:
			setFlag(false);
			if(!(par==null || par.getProperties()==AppConfig.TYPE_5) ||
			  getChildren().size()<3 ||
			  countChildrenOfColour(StoneColor.FIRST_PLAYER)!=1 ||
			  getChildValue(val)!=StoneColor.FIRST_PLAYER) break;
			return;
		case 6:
			if(!(par==null || par.getProperties()==AppConfig.TYPE_6) ||
			  getChildren().size()!=4) break;
			return;
		default:
			// A TYPE_8 node with a value that is not a short move becomes TYPE_7. Default types
			// then need a parent that is absent or of type 4, 7 or 8, plus exactly two children.
			if(getProperties()==AppConfig.TYPE_8) {
				for(int i=0; i<2; i++) {
					Identifier val2=getChild(i).getValue();
					if(val2!=null && !isShortMove(val2))
					  setProperties(AppConfig.TYPE_7);
				}
			}
			if(par==null || par.getProperties()==AppConfig.TYPE_4 ||
			  par.getProperties()==AppConfig.TYPE_7 ||
			  par.getProperties()==AppConfig.TYPE_8) {
				if(getChildren().size()==2) return;
			}
		}
		throw new IOException();
	}
}
