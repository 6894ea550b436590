package unnamed;

import java.text.ParseException;

/**
 A range model that describes one of the fields of a rules panel.
 */
class OptionRangeModel extends IntRangeParser {
    /** The kind of range this is. */
    private final int kind;

    /**
     * Supplies the limits, the rules and the number format for every kind.
     */
    private final RulesPanel owner;

    /** Create a model for one field of a rules panel.
     @param prefs Rules panel this is implementing.
     @param kind The kind of range to implement.
     */
    public OptionRangeModel(RulesPanel prefs, int kind) {
        super();

        this.owner = prefs;

        this.kind = kind;

        if (kind == 3) {
            // Kind 3 is held in half units so that halves stay whole numbers: a max komi of 100
            // allows -200..200, meaning -100..100.
            setFormat(Messages.getFormattedString(
                -451068511,
                new Object[] {"{0}",
                    new Float(-prefs.getMaxKomi()),
                    new Float(prefs.getMaxKomi())
                }
            ));
            setRange(
                -2*(int)prefs.getMaxKomi(),
                +2*(int)prefs.getMaxKomi()
            );
        } else if (kind == 2) {
            setFormat(Messages.getFormattedString(
                -451068512,
                new Object[] {"{0}", new Integer(prefs.getMaxHandicap())}
            ));
            // 1 lies inside this range but is rejected by parseValue, leaving 0 or 2..limit.
            setRange(0, prefs.getMaxHandicap());
        } else {
            setFormat(Messages.getString(
                RulesPanel.getMessageKeys()[kind]
            ));
            // Limits are stored as min/max pairs: kind k uses entries 2k and 2k+1.
            setRange(
                RulesPanel.getLimits()[kind*2],
                RulesPanel.getLimits()[kind*2+1]
            );
        }
    }

    @Override public boolean canIncrease(ButtonedTextField field) {
        if (this.kind != 1) {
            return super.canIncrease(field);
        }
        // For kind 1, true while the value is below 19; text that does not parse still counts as
        // true.
        try {
            return parseValue(field) < 19;
        } catch (RangeException rx) {
            return true;
        }
    }

    @Override public boolean canDecrease(ButtonedTextField field) {
        if (this.kind != 1) {
            return super.canDecrease(field);
        }
        // For kind 1, true while the value is above 9; text that does not parse still counts as
        // true.
        try {
            return parseValue(field) > 9;
        } catch (RangeException rx) {
            return true;
        }
    }

    /**
     * Returns the next value up, as text.
     */
    @Override public String getIncreasedText(ButtonedTextField field)
            throws RangeException {
        int v = parseValue(field);
        switch (this.kind) {
        case 3:
            float komi = v * 0.5f;
            float nextKomi;
            // Steps of 5 that end in .5, capped at the max komi. Example: 6.5 goes to 10.5, 0 goes
            // to 5.5, -4.5 goes to 0.5. Values from 0.5 up to the rules' value go straight to that
            // value.
            if (komi >= RulesPanel.rulesOf(this.owner).getDefaultKomi() || komi < 0.5f) {
                nextKomi = (float)(Math.ceil(komi * 0.2f + 0.1))
                    * 5.0f + 0.5f;
                if (nextKomi > owner.getMaxKomi()) {
                    nextKomi = owner.getMaxKomi();
                }
            } else {
                nextKomi = RulesPanel.rulesOf(this.owner).getDefaultKomi();
            }
            return RulesPanel.numberFormatOf(this.owner).format(nextKomi);
        case 2:
            // 1 is skipped and 9 is the cap: 0 goes to 2, 8 to 9, 9 stays 9.
            if (++v == 1) {
                v = 2;
            }
            if (v > 9) {
                v = 9;
            }
            break;
        case 1:
            // Steps through 9, 13, 19: 5 goes to 9, 9 to 13, 15 to 19; 19 and above stay.
            if (v < 9) {
                v = 9;
            } else if (v < 13) {
                v = 13;
            } else if (v < 19) {
                v = 19;
            }
            break;
        case 5:
            // Below 60 goes to 60, else to the next multiple of 300: 60 goes to 300, 450 to 600.
            if (v < 60) {
                v = 60;
            } else {
                v = (v / 300 + 1) * 300;
            }
            return Messages.formatTime(v);

        case 6:
            // Rounds up to the next multiple of 10 when the rules' time system is 2, otherwise of
            // 60: 25 goes to 30.
            if (RulesPanel.rulesOf(this.owner).getTimeSystem() == 2) {
                v = (v / 10 + 1) * 10;
            } else {
                v = (v / 60 + 1) * 60;
            }
            return Messages.formatTime(v);

        case 7:
            v++;
            break;

        case 8:
            // Next multiple of 5: 7 goes to 10, 10 to 15.
            v = (v / 5 + 1) * 5;
            break;

        default:
            break;
        }

        return RulesPanel.numberFormatOf(this.owner).format(v);
    }

    /**
     * Returns the next value down, as text.
     */
    @Override public String getDecreasedText(ButtonedTextField field)
            throws RangeException {
        int v = parseValue(field);
        switch (this.kind) {
        case 3:
            float komi = v * 0.5f;
            float nextKomi;
            // Above the rules' value but at most 10.5 drops to that value; the value itself drops
            // to 0.5. Anything else drops a step of 5, floored at -max komi: 20.5 goes to 15.5, 0.5
            // to -4.5.
            if (komi > RulesPanel.rulesOf(this.owner).getDefaultKomi() && komi <= 10.5f) {
                nextKomi = RulesPanel.rulesOf(this.owner).getDefaultKomi();
            } else if (komi == RulesPanel.rulesOf(this.owner).getDefaultKomi()) {
                nextKomi = 0.5f;
            } else {
                nextKomi = (float)Math.floor(komi * 0.2f - 0.2f)
                    * 5f + 0.5f;
                if (nextKomi < -this.owner.getMaxKomi()) {
                    nextKomi = -this.owner.getMaxKomi();
                }
            }
            return RulesPanel.numberFormatOf(this.owner).format(nextKomi);
        case 5:
            // 61..300 drops to 60, above 300 to the previous multiple of 300 (450 and 600 both go
            // to 300), and 1..60 drops to 0. When the time system is 1, 0 becomes 60.
            if (v <= 300 && v > 60) {
                v = 60;
            } else if (v > 0) {
                v = ((v - 1) / 300) * 300;
            }
            if (RulesPanel.rulesOf(this.owner).getTimeSystem() == 1 && (v <= 0)) {
                v = 60;
            }
            return Messages.formatTime(v);

        case 6:
            if (RulesPanel.rulesOf(this.owner).getTimeSystem() == 2) {
                // Previous multiple strictly below, never under one step: 25 goes to 20, 10 to 10.
                v = ((v - 1) / 10) * 10;
                if (v <= 0) {
                    v = 10;
                }
            } else {
                v = ((v - 1) / 60) * 60;
                if (v <= 0) {
                    v = 60;
                }
            }
            return Messages.formatTime(v);

        case 2:
            // 2 drops straight to 0, skipping 1.
            if (--v <= 1) {
                v = 0;
            }
            break;
        case 7:
            if (--v < 1) {
                v = 1;
            }
            break;
        case 8:
            // Previous multiple of 5 strictly below, minimum 1: 7 goes to 5, 5 to 1.
            if (v > 0) {
                v = ((v - 1) / 5) * 5;
            }
            if (v < 1) {
                v = 1;
            }
            break;
        case 1:
            // Steps through 19, 13, 9: 14..19 goes to 13, 10..13 to 9; 9 and below stay.
            if (v > 19) {
                v = 19;
            } else if (v > 13) {
                v = 13;
            } else if (v > 9) {
                v = 9;
            }
            break;
        default:
            break;
        }
        return RulesPanel.numberFormatOf(this.owner).format(v);
    }

    /**
     * Validates the field for this kind and returns the stored value, throwing the field's range
     * error when it does not fit.
     */
    @Override public int parseValue(ButtonedTextField field) throws
            RangeException {
        try {
            int out;
            switch (this.kind) {
            case 1:
                out = super.parseValue(field);
                if (out < 2 || out > 38) {
                    throw error(field);
                }
                break;
            case 2:
                out = super.parseValue(field);
                if (out < 0 || out == 1 || out > owner.getMaxHandicap()) {
                    throw error(field);
                }
                break;
            case 3:
                // Parsed with the panel's number format and doubled; it must be whole after
                // doubling. "6.5" gives 13, "6.3" is rejected.
                float komi = RulesPanel.numberFormatOf(this.owner).
                    parse(field.getText().trim()).
                    floatValue() * 2.0f;
                if (
                    komi < -owner.getMaxKomi() * 2.0f
                    || komi > owner.getMaxKomi() * 2.0f
                ) {
                    throw error(field);
                }
                out = (int)komi;
                if (out != komi) {
                    throw error(field);
                }
                break;
            case 5:
            case 6:
                out = Messages.parseTime(field.getText().trim());
                // Negative times are always rejected. Zero is rejected for kind 6, and for kind 5
                // when the time system is 1.
                if (out < 0 || (
                    out == 0 && (
                        RulesPanel.rulesOf(this.owner).getTimeSystem() == 1 ||
                        this.kind == 6
                    )
                )) {
                    throw error(field);
                }
                break;
            case 7:
            case 8:
                out = super.parseValue(field);
                if (out < 0) {
                    throw error(field);
                }
                break;
            default:
                // An unknown kind throws this instead of a range error; the catches below do not
                // turn it into one.
                throw new IllegalArgumentException();
            }
            return out;
        } catch (ParseException pe) {
            throw error(field);
        } catch (NumberFormatException pe) {
            throw error(field);
        }
    }
}
