package TalveLio.transcripts;

/**
 * Collects the lowest grade per record type (P, S, E, F) and period into the low* slots. Grades
 * compare as plain strings, so a later letter counts as lower, and a suffixed grade sorts after
 * its bare letter: "B+" sorts past "B", so "B+" is kept as the lower of the two.
 */
public class trThaiGpaLogic {
    private boolean includeIinGPA;
    private String mark;
    private String excludeGrade = EMPTY;
    String gradeRecPeriod;
    String gradeRecType = null;
    String lowp1;
    String lowp2;
    String lowp3;
    String lowp4;
    String lowp5;
    String lowp6;
    String lowp7;
    String lowp8;
    String lows1;
    String lows2;
    String lows3;
    String lows4;
    String lowe1;
    String lowe2;
    String lowe3;
    String lowe4;
    String lowf1;
    String lowf2;
    String cor_grade;
    int semesters;
    /**
     * In lowLetter4x4, gpny, not gradeRecPeriod, picks the slot for S, E and F records, and for P
     * records when isFour is set.
     */
    int gpny;
    /**
     * The three layout flags are tested in separate ifs, not else-if, so a P record updates one
     * slot for each flag that is true.
     */
    private boolean isFour;
    private boolean isEight;
    private boolean isTwo;

    // Keeps, per grade type and period, the letter that sorts last, i.e. the lowest grade seen so far.
    private void lowLetter4x4() {
        // Marks sorting after "F", other than "I", are dropped when excludeGrade contains them.
        // indexOf is a substring test, so an excludeGrade of "WP" also drops a mark of "W" or "P".
        // A mark from "A" to "F" is never dropped here.
        if (mark.compareTo("F")>0 && mark.compareTo("I")!=0 && excludeGrade.indexOf(mark)>-1) {
            return;
        }
        // "I" passes the test above and is dropped here unless includeIinGPA is set. Once kept, it
        // sorts after "F" and so becomes the period's lowest grade.
        if (includeIinGPA==false & mark.equals("I")) {
            return;
        }
        // Parsed before any branch, so a null or non-numeric gradeRecPeriod throws
        // NumberFormatException even for records whose slot is chosen by gpny.
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);

        // gradeRecType starts as null and must be set before this method runs.
        if (gradeRecType.equals("P") & isFour) {
           switch (gpny) {
              case 1:
                 // Seeding and then comparing keeps the string that sorts last: marks "B", "D",
                 // "C" leave lowp1 at "D". On the first mark, the second test compares the mark
                 // with itself and changes nothing.
                 if (lowp1==null) {
                     lowp1=mark;
                  }
                  if (mark.compareTo(lowp1)>0) {
                     lowp1=mark;
                  }
                  // The single | evaluates cor_grade.equals even when semesters is 4, so cor_grade
                  // must be non-null whenever a P record reaches this test. In this layout, P
                  // grades for gpny 1 and 2 also feed lows1, alongside S records.
                  if (semesters==4 | cor_grade.equals("40")) {
                      if (lows1==null) {
                           lows1=mark;
                      }
                      if (mark.compareTo(lows1)>0) {
                          lows1=mark;
                      }
                  }
                 break;
              case 2:
                 if (lowp2==null) {
                     lowp2=mark;
                  }
                  if (mark.compareTo(lowp2)>0) {
                     lowp2=mark;
                  }
                  if (semesters==4 | cor_grade.equals("40")) {
                      if (lows1==null) {
                           lows1=mark;
                      }
                      if (mark.compareTo(lows1)>0) {
                          lows1=mark;
                      }
                  }
                 break;
              case 3:
                 if (lowp3==null) {
                     lowp3=mark;
                  }
                  if (mark.compareTo(lowp3)>0) {
                     lowp3=mark;
                  }
                 break;
              case 4:
                  // With four semesters the numbering shifts: gpny 4 lands in lowp3 and lows2, and
                  // gpny 5 lands in lowp4. Each branch ends in its own break, so case 4 never
                  // falls into case 5.
                  if (semesters!=4) {
                     if (lowp4==null) {
                         lowp4=mark;
                      }
                      if (mark.compareTo(lowp4)>0) {
                         lowp4=mark;
                      }
                      break;
                  } else {
                      if (semesters==4 | cor_grade.equals("40")) {
                          if (lowp3==null) {
                              lowp3=mark;
                           }
                           if (mark.compareTo(lowp3)>0) {
                              lowp3=mark;
                           }
                          if (lows2==null) {
                           lows2=mark;
                           }
                           if (mark.compareTo(lows2)>0) {
                              lows2=mark;
                           }

                      }
                      break;
                  }
              case 5:
                  if (lowp4==null) {
                     lowp4=mark;
                  }
                  if (mark.compareTo(lowp4)>0) {
                     lowp4=mark;
                  }
                  if (semesters==4 | cor_grade.equals("40")) {
                     if (lows2==null) {
                      lows2=mark;
                      }
                      if (mark.compareTo(lows2)>0) {
                         lows2=mark;
                      }
                  }
                 break;
           }
        }
        // Here the raw period picks the slot. With four semesters, periods 4 and 5 move down to
        // lowp3 and lowp4; otherwise period n goes to lowpn.
        if (gradeRecType.equals("P") & isEight) {
            switch (grdRecPrdInt) {
               case 1:
                  if (lowp1==null) {
                      lowp1=mark;
                   }
                   if (mark.compareTo(lowp1)>0) {
                      lowp1=mark;
                   }
                  break;
               case 2:
                  if (lowp2==null) {
                      lowp2=mark;
                   }
                   if (mark.compareTo(lowp2)>0) {
                      lowp2=mark;
                   }
                  break;
               case 3:
                  if (lowp3==null) {
                      lowp3=mark;
                   }
                   if (mark.compareTo(lowp3)>0) {
                      lowp3=mark;
                   }
                  break;
               case 4:
                   if (semesters!=4) {
                      if (lowp4==null) {
                          lowp4=mark;
                       }
                       if (mark.compareTo(lowp4)>0) {
                          lowp4=mark;
                       }
                       break;
                   } else {
                       if (semesters==4) {
                           if (lowp3==null) {
                               lowp3=mark;
                            }
                            if (mark.compareTo(lowp3)>0) {
                               lowp3=mark;
                            }
                       }
                       break;
                   }
               case 5:
                   if (semesters!=4) {
                      if (lowp5==null) {
                          lowp5=mark;
                       }
                       if (mark.compareTo(lowp5)>0) {
                          lowp5=mark;
                       }
                       break;
                   } else {
                       if (semesters==4) {
                           if (lowp4==null) {
                               lowp4=mark;
                            }
                            if (mark.compareTo(lowp4)>0) {
                               lowp4=mark;
                            }
                       }
                       break;
                   }
               case 6:
                   if (lowp6==null) {
                      lowp6=mark;
                   }
                   if (mark.compareTo(lowp6)>0) {
                      lowp6=mark;
                   }
                  break;
               case 7:
                   if (lowp7==null) {
                      lowp7=mark;
                   }
                   if (mark.compareTo(lowp7)>0) {
                      lowp7=mark;
                   }
                  break;
               case 8:
                   if (lowp8==null) {
                      lowp8=mark;
                   }
                   if (mark.compareTo(lowp8)>0) {
                      lowp8=mark;
                   }
                  break;
             }
         }
        // Period n maps straight to lowpn. Periods outside 1 to 8 are ignored, as are unmatched
        // values in every switch here, since none has a default.
        if (gradeRecType.equals("P") & isTwo) {
            switch (grdRecPrdInt) {
               case 1:
                  if (lowp1==null) {
                      lowp1=mark;
                   }
                   if (mark.compareTo(lowp1)>0) {
                      lowp1=mark;
                   }
                  break;
               case 2:
                  if (lowp2==null) {
                      lowp2=mark;
                   }
                   if (mark.compareTo(lowp2)>0) {
                      lowp2=mark;
                   }
                  break;
               case 3:
                  if (lowp3==null) {
                      lowp3=mark;
                   }
                   if (mark.compareTo(lowp3)>0) {
                      lowp3=mark;
                   }
                  break;
               case 4:
                  if (lowp4==null) {
                      lowp4=mark;
                   }
                   if (mark.compareTo(lowp4)>0) {
                      lowp4=mark;
                   }
                  break;
              case 5:
                  if (lowp5==null) {
                      lowp5=mark;
                   }
                   if (mark.compareTo(lowp5)>0) {
                      lowp5=mark;
                   }
                  break;
              case 6:
                  if (lowp6==null) {
                     lowp6=mark;
                  }
                  if (mark.compareTo(lowp6)>0) {
                     lowp6=mark;
                  }
                 break;
              case 7:
                  if (lowp7==null) {
                     lowp7=mark;
                  }
                  if (mark.compareTo(lowp7)>0) {
                     lowp7=mark;
                  }
                 break;
              case 8:
                  if (lowp8==null) {
                     lowp8=mark;
                  }
                  if (mark.compareTo(lowp8)>0) {
                     lowp8=mark;
                  }
                 break;
             }
         }
        // S records: gpny 5 has no case and is ignored, and gpny 6 shares lows2 with gpny 2.
        if (gradeRecType.equals("S")) {
           switch (gpny) {
              case 1:
                  if (lows1==null) {
                     lows1=mark;
                  }
                  if (mark.compareTo(lows1)>0) {
                     lows1=mark;
                  }
                 break;
              case 2:
                  if (lows2==null) {
                     lows2=mark;
                  }
                  if (mark.compareTo(lows2)>0) {
                     lows2=mark;
                  }
                 break;
              case 3:
                 // With four semesters, gpny 3 joins lows1, the slot that P records of gpny 1 and
                 // 2 also feed when isFour is set.
                 if (semesters!=4) {
                    if (lows3==null) {
                        lows3=mark;
                    }
                    if (mark.compareTo(lows3)>0) {
                       lows3=mark;
                    }
                 } else {
                    if (semesters==4 | cor_grade.equals("40")) {
                        if (lows1==null) {
                         lows1=mark;
                        }
                        if (mark.compareTo(lows1)>0) {
                          lows1=mark;
                        }
                    }
                 }
                 break;
              case 4:
                 if (lows4==null) {
                    lows4=mark;
                 }
                 if (mark.compareTo(lows4)>0) {
                    lows4=mark;
                 }
                break;
               case 6:
                   if (lows2==null) {
                      lows2=mark;
                   }
                   if (mark.compareTo(lows2)>0) {
                      lows2=mark;
                   }
                  break;
          }
       }
       // Same mapping as S, into the lowe slots.
       if (gradeRecType.equals("E")) {
          switch (gpny) {
             case 1:
                 if (lowe1==null) {
                    lowe1=mark;
                 }
                 if (mark.compareTo(lowe1)>0) {
                    lowe1=mark;
                 }
                break;
             case 2:
                 if (lowe2==null) {
                    lowe2=mark;
                 }
                 if (mark.compareTo(lowe2)>0) {
                    lowe2=mark;
                 }
                break;
             case 3:
                if (semesters!=4) {
                   if (lowe3==null) {
                       lowe3 = mark;
                   }
                   if (mark.compareTo(lowe3) > 0) {
                       lowe3 = mark;
                   }
                } else {
                   if (semesters == 4 | cor_grade.equals("40")) {
                      if (lowe1==null) {
                       lowe1=mark;
                      }
                      if (mark.compareTo(lowe1)>0) {
                          lowe1=mark;
                      }
                  }
                }
                break;
             case 4:
                if (lowe4==null) {
                   lowe4 = mark;
                }
                if (mark.compareTo(lowe4)>0) {
                    lowe4=mark;
                }
               break;
             case 6:
                if (lowe2==null) {
                   lowe2 = mark;
                }
                if (mark.compareTo(lowe2)>0) {
                    lowe2=mark;
                }
                break;
         }
      }
      // Only two F slots exist: gpny 1, 2 and 6 share lowf1, and gpny 3 and 4 share lowf2.
      if (gradeRecType.equals("F")) {
         switch (gpny) {
            case 1:
            case 2:
                if (lowf1==null) {
                   lowf1=mark;
                }
                if (mark.compareTo(lowf1)>0) {
                   lowf1=mark;
                }
               break;
            case 3:
            case 4:
               if (lowf2==null) {
                  lowf2 = mark;
               }
               if (mark.compareTo(lowf2)>0) {
                   lowf2=mark;
               }
             break;
            case 6:
              if (lowf1==null) {
                 lowf1 = mark;
              }
              if (mark.compareTo(lowf1)>0) {
                 lowf1=mark;
              }
        }
     }
    }

    /**
     * Variant that picks every slot by gradeRecPeriod and ignores gpny, semesters, cor_grade and
     * the layout flags.
     */
    private void lowLetter2x8() {
        // Same exclusion and "I" rules as lowLetter4x4, applied before the period is parsed.
        if (mark.compareTo("F")>0 && mark.compareTo("I")!=0 && excludeGrade.indexOf(mark)>-1) {
            return;
          }
          if (includeIinGPA==false & mark.equals("I")) {
              return;
          }
        int grdRecPrdInt = Integer.parseInt(gradeRecPeriod);
    
        // Only P periods 1 to 6 are kept; 7 and 8 are dropped.
        if (gradeRecType.equals("P")) {
           switch (grdRecPrdInt) {
              case 1:
                 if (lowp1==null) {
                     lowp1=mark;
                  }
                  if (mark.compareTo(lowp1)>0) {
                     lowp1=mark;
                  }
                 break;
              case 2:
                 if (lowp2==null) {
                     lowp2=mark;
                  }
                  if (mark.compareTo(lowp2)>0) {
                     lowp2=mark;
                  }
                 break;
              case 3:
                 if (lowp3==null) {
                     lowp3=mark;
                  }
                  if (mark.compareTo(lowp3)>0) {
                     lowp3=mark;
                  }
                 break;
              case 4:
                 if (lowp4==null) {
                     lowp4=mark;
                  }
                  if (mark.compareTo(lowp4)>0) {
                     lowp4=mark;
                  }
                 break;
            case 5:
                if (lowp5==null) {
                    lowp5=mark;
                }
                if (mark.compareTo(lowp5)>0) {
                    lowp5=mark;
                }
               break;
            case 6:
                if (lowp6==null) {
                   lowp6=mark;
                }
                if (mark.compareTo(lowp6)>0) {
                   lowp6=mark;
                }
               break;
          }
      }
      // E and S keep periods 1 and 2 only, and F keeps only period 1.
      if (gradeRecType.equals("E")) {
         switch (grdRecPrdInt) {
            case 1:
                if (lowe1==null) {
                   lowe1=mark;
                }
                if (mark.compareTo(lowe1)>0) {
                   lowe1=mark;
                }
               break;
            case 2:
                if (lowe2==null) {
                   lowe2=mark;
                }
                if (mark.compareTo(lowe2)>0) {
                   lowe2=mark;
                }
               break;
          }
      }
      if (gradeRecType.equals("S")) {
         switch (grdRecPrdInt) {
            case 1:
                if (lows1==null) {
                   lows1=mark;
                }
                if (mark.compareTo(lows1)>0) {
                   lows1=mark;
                }
               break;
            case 2:
                if (lows2==null) {
                   lows2 = mark;
                }
                if (mark.compareTo(lows2)>0) {
                    lows2 = mark;
                }
               break;
          }
      }
      if (gradeRecType.equals("F")) {
         switch (grdRecPrdInt) {
            case 1:
                if (lowf1==null) {
                   lowf1=mark;
                }
                if (mark.compareTo(lowf1)>0) {
                   lowf1=mark;
                }
               break;
          }
      }
    }
}
